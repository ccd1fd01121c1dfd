/*
 * Unpacks every entry of a zip archive into a destination directory and reports progress to
 * ExtractListener objects. extract does the whole job on the calling thread. It queues a start
 * event, then writes each entry only after checking that its canonical path stays inside the
 * destination, and queues a file event per written entry. Finally it queues a finish event with
 * the written names and returns them. Events go through one-shot Swing Timers, so listeners run
 * later on the event dispatch thread. run calls extract with the zipPath and destDir fields, which
 * only extract sets.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Timer;

public class ZipExtractor  implements Runnable
{
    public static String ZIP_EXTENSION = ".zip";

    private String status = null;
    /**
     * Read directly by the notifier classes when their timers fire, so later changes affect events
     * still queued.
     */
    Vector listeners = new Vector();


    /**
     * Stays -1 until an archive is opened, then holds zf.size().
     */
    private int totalEntries = -1;
    /**
     * Counts entries started in the current run, so the first entry is 1.
     */
    private int processedEntries = 0;

    private Thread worker = null;
    private boolean running = true;

    private String zipPath, destDir;

    public ZipExtractor()
    {
    }

    /**
     * When false, entries whose target file already exists are skipped, left unwritten and not
     * reported.
     */
    private boolean overwriteExisting = true;

    /**
     * Zip directory entries end in "/". The platform separator is also accepted for archives
     * written with it.
     */
    private boolean isDirectoryEntry(String b)
    {
        return b.endsWith("/") | b.endsWith(File.separator);
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
     * on the prefix makes base /data/out reject /data/out2/a, which a bare startsWith would
     * accept.
     */
    private static boolean isWithin(String baseDir, String entryPath) throws IOException
    {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(entryPath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }


    public String[] extract(String zipPath, String destDir)
    {
        this.zipPath = zipPath;
        this.destDir = destDir;
        running = true;
        processedEntries = 0;

        // Queued before the archive is opened, so listeners get a start event even when opening
        // fails.
        fireStateChanged();


        Vector extractedNames = new Vector();
        ZipFile zf = null;
        InputStream source = null;
        OutputStream target = null;
        Exception error = null;

        // The destination goes through FileUtil.stripSuffix with ".zip" before entry paths are
        // built.
        String actualDestDir = FileUtil.stripSuffix(destDir, ZIP_EXTENSION);

        try
        {
            zf = new ZipFile(zipPath);
            totalEntries = zf.size();

            Enumeration entries = zf.entries();

            while (entries.hasMoreElements())
            {
                // Incremented before the entry is handled. With 3 entries, the second file event
                // carries count 2 and total 3.
                processedEntries++;


                ZipEntry next = (ZipEntry)entries.nextElement();
                source = zf.getInputStream(next);
                byte[] buff = new byte[2048];
                String entryPath = "";
                String baseDir;

                // Relative destinations are made absolute first, so isWithin compares two paths
                // built from the same base.
                if (FileUtil.isAbsolute(actualDestDir))
                {
                    baseDir = actualDestDir;
                    entryPath = actualDestDir + File.separator + next.getName();
                }
                else
                {
                    baseDir = String.valueOf(FileUtil.toAbsolute(actualDestDir));
                    entryPath = FileUtil.toAbsolute(actualDestDir) + File.separator + next.getName();
                }

                // An entry named "../x.txt" resolves outside baseDir. The IOException stops the
                // whole extraction; entries already written stay on disk.
                if (!isWithin(baseDir, entryPath))
                {
                    throw new IOException("Entry is outside of the target directory: " + next.getName());
                }

                FileUtil.prepareOutput(entryPath);

                int count;

                File file = null;
                boolean fileExists = false;

                // directory entry or regular file?
                if (isDirectoryEntry(entryPath))
                {
                    // make the dir.
                    file = new File(entryPath);
                    file.mkdirs();
                }
                else
                {
                    // otherwise a regular file
                    if (overwriteExisting || !FileUtil.fileExists(entryPath))
                    {
                        // ensure dir exists (create it)
                        File f = new File(entryPath);
                        // Creates missing parent folders, since archives may omit separate
                        // directory entries.
                        f.getParentFile().mkdirs();

                        // make the file
                        file = new File(entryPath);
                        if (!file.exists())
                        {
                            file.createNewFile();
                        }


                        FileOutputStream output = new FileOutputStream(file);
                        // write data
                        while ((count = source.read(buff, 0, buff.length)) != -1)
                        {
                            output.write(buff, 0, count);
                        }
                        output.flush();
                        output.close();

                        // Gives the written file the timestamp stored in the archive instead of
                        // the extraction time.
                        file.setLastModified(next.getTime());
                    }
                    else
                    {
                        fileExists = true;
                    }
                }
                // Nulled after closing so the finally block does not close the same stream again.
                source.close();
                source = null;
                target = null;

                // Directory entries are reported too, with their File. Skipped existing files are
                // not.
                if (!fileExists)
                {
                    extractedNames.addElement(next.getName());
                    fireFileExtracted(file);
                }
            }
        }
        catch (Exception e)
        {
            error = e;
        }
        finally
        {
            try
            {
                if (zf != null)
                {
                    zf.close();
                }
                if (target != null)
                {
                    target.close();
                }
                if (source != null)
                {
                    source.close();
                }

            }
            catch (Exception e)
            {
            }
            if (error != null)
            {
                // Lets a checked exception leave extract even though extract declares none.
                throw rethrow(error);
            }
        }

        String[] results = new String[extractedNames.size()];
        for (int i = 0; i < results.length; i++)
        {
            results[i] = (String)extractedNames.elementAt(i);
        }
        // Only queued here. If extract runs on the event dispatch thread, every listener call
        // happens after extract returns.
        fireFinished(results);
        return results;
    }


    public void fireStateChanged()
    {
        ExtractEvent src = ExtractEvent.startEvent(this);
        // A 1 ms Timer with repeats off fires once on the event dispatch thread. This keeps
        // listener code off a worker thread that calls extract.
        Timer timer = new Timer(1, new StateNotifier(this, src));
        timer.setRepeats(false);
        timer.start();
    }


    public void fireFinished(String[] names)
    {
        ExtractEvent src = ExtractEvent.finishEvent(this, names);
        Timer timer = new Timer(1, new FinishNotifier(this, src));
        timer.setRepeats(false);
        timer.start();
    }

    public void fireFileExtracted(File file)
    {
        // processedEntries and totalEntries are copied now, so later entries do not change this
        // event.
        ExtractEvent src = ExtractEvent.fileEvent(this, file, processedEntries, totalEntries);
        Timer timer = new Timer(1, new FileNotifier(this, src));
        timer.setRepeats(false);
        timer.start();
    }

    public void run()
    {
        // running is set to true by each extract call.
        if (running)
        {
            try
            {
                extract(zipPath, destDir);
            }
            catch (Exception e)
            {
                Thread current = Thread.currentThread();
                // Passes the failure to this thread's uncaught-exception handler, so worker is
                // still cleared afterwards.
                current.getUncaughtExceptionHandler().uncaughtException(current, e);
            }
        }
        worker = null;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
