/*
 * Carries one extraction notification from ZipExtractor to its listeners. startEvent and
 * finishEvent set type to START or FINISH, and the finish event also holds the extracted names.
 * fileEvent leaves type at 0 and records the written file with a position count and the archive's
 * total.
 */
package app.util;

import java.io.File;

public class ExtractEvent
{
    public static int START = 1;
    public static int FINISH = 2;
    private int type = 0;
    private File file = null;
    private int count = 0;
    private int total = 0;
    private String message = null;
    private String[] fileNames;
    private ZipExtractor extractor;


    public static ExtractEvent
    startEvent(ZipExtractor extractor)
    {
        ExtractEvent evt = new ExtractEvent(extractor);
        evt.type = START;
        return evt;
    }

    public static ExtractEvent
    finishEvent(ZipExtractor extractor, String[] fileNames)
    {
        ExtractEvent evt = new ExtractEvent(extractor);
        evt.type = FINISH;
        evt.fileNames = fileNames;
        return evt;
    }

    public static ExtractEvent
    fileEvent(ZipExtractor extractor, File file, int i, int max)
    {
        ExtractEvent evt = new ExtractEvent(extractor);
        evt.file = file;
        evt.count = i;
        evt.total = max;
        return evt;
    }


    public ExtractEvent(ZipExtractor extractor)
    {
        this.extractor = extractor;
    }
}
