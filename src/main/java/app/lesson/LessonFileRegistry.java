/*
 * Keeps the lesson files for one directory, merging what is on disk with what a server reports. It
 * also saves which server stamp each file was downloaded under. reload rebuilds the list from a
 * directory scan and then from "download.stamps". register adds or updates server entries, and
 * recordDownload marks one file downloaded and rewrites the stamps file. filesOfType and
 * filesOlderThan return only server files that are missing locally or stale.
 */
package app.lesson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import app.util.FileUtil;

public class LessonFileRegistry
{
    Vector files = new Vector();
    /**
     * File names are appended to this directly, so it must end with a path separator.
     */
    String directory;

    public LessonFileRegistry(String path)
    {
        this.directory = path;
        reload();
    }

    public void reload()
    {
        // Entries added by register are dropped here as well, so register has to be called again
        // after a reload.
        files.removeAllElements();

        if (directory == null)
            return;

        // Scanning comes first because stamps attach only to files already in the list. A stamp
        // for a name no longer on disk is skipped.
        scanDirectory();
        readStamps();
    }

    private void readStamps()
    {
        File ds = new File(directory + "download.stamps");
        if ( ! ds.exists())
            return;

        try
        {
            DataInputStream in = new DataInputStream(new FileInputStream(ds));

            // Format: a short count, then a UTF name and a UTF stamp per file, matching what
            // writeStamps writes.
            short num = in.readShort();
            for (int i=0; i<num; i++)
            {
                String name = in.readUTF();
                String stamp = in.readUTF();
                LessonFile f = findByName(name);
                if (f != null)
                    f.setLocalStamp(stamp);
            }
            in.close();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    public void writeStamps()
    {
        try
        {
            DataOutputStream out = new DataOutputStream(
                new FileOutputStream(directory + "download.stamps"));

            // The count precedes the entries in the file, so files with a local stamp are counted
            // in a first pass.
            int num = files.size();
            int size = 0;
            for (int i=0; i<num; i++)
                if (getFile(i).getLocalStamp() != null)
                    size ++;

            out.writeShort(size);
            for (int i=0; i<num; i++)
            {
                LessonFile f = getFile(i);
                if (f.getLocalStamp() != null)
                {
                    out.writeUTF(f.getName());
                    out.writeUTF(f.getLocalStamp());
                }
            }
            out.close();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    private LessonFile getFile(int i)
    {
        return (LessonFile)files.elementAt(i);
    }

    public boolean hasDownloaded(String group, int fileType, long lessonId)
    {
        for (int i=0; i<files.size(); i++)
        {
            LessonFile f = getFile(i);
            if (f.matches(group, lessonId, fileType))
            {
                if (f.isDownloaded())
                    return true;
            }
        }
        return false;
    }

    public boolean hasRemote(String group, int fileType, long lessonId)
    {
        for (int i=0; i<files.size(); i++)
        {
            LessonFile f = getFile(i);
            if (f.matches(group, lessonId, fileType))
            {
                if (f.isRemote())
                    return true;
            }
        }
        return false;
    }

    public void register(String name, String serverStamp, long stampTime)
    {
        // Names match ignoring case, so a server name that differs only in case updates the local
        // entry instead of adding a second one.
        LessonFile f = findByName(name);
        if (f == null)
        {
            // add remote only
            LessonFile lf = LessonFile.ofRemote(name, serverStamp, stampTime);
            files.add(lf);
        }
        else
        {
            f.setServerStamp(serverStamp);
        }
    }

    public void recordDownload(String name)
    {
        LessonFile lf = findByName(name);
        if (lf == null)
            return;

        lf.recordDownload();

        writeStamps();
    }

    public LessonFile findByName(String name)
    {
        for (int i=0; i<files.size(); i++)
        {
            LessonFile f = getFile(i);
            if (f.getName().equalsIgnoreCase(name))
                return f;
        }
        return null;
    }

    public LessonFile[] filesOfType(int type)
    {
        Vector fv = new Vector();

        int num = files.size();
        for (int i=0; i<num; i++)
        {
            LessonFile f = getFile(i);
            if (f.getType() == type)
            {
                // Together, the two checks select remote files that are either not on disk or on
                // disk under a different stamp. Local-only files never appear.
                if (f.isRemote() && ! f.isDownloaded())
                   fv.addElement(f);

                if (f.isRemote() && f.isDownloaded())
                {
                    if (f.isUpToDate() == false)
                    {
                        fv.addElement(f);
                    }
                }
            }
        }

        LessonFile[] lessonFiles = new LessonFile[ fv.size() ];
        fv.copyInto(lessonFiles);
        return lessonFiles;
    }

    public LessonFile[] filesOlderThan(int numDays)
    {
        Vector matches = new Vector();

        // Built on filesOfType, so only wav and png files still needing download are aged, wav
        // files first.
        LessonFile[] a = filesOfType(LessonFile.TYPE_WAV);
        for (int i=0; i<a.length; i++)
        {
            if (a[i].daysOld() > numDays)
                matches.add(a[i]);
        }

        a = filesOfType(LessonFile.TYPE_PNG);
        for (int i=0; i<a.length; i++)
        {
            if (a[i].daysOld() > numDays)
                matches.add(a[i]);
        }

        LessonFile[] lessonFiles = new LessonFile[ matches.size() ];
        matches.copyInto(lessonFiles);

        return lessonFiles;
    }

    public void scanDirectory()
    {
        String[] localFileNames = FileUtil.listFileNames(directory);
        for (int n=0; n<localFileNames.length; n++)
        {
            // Names already listed, such as ones registered from a server earlier, are marked
            // downloaded rather than added twice.
            LessonFile lf = findByName(localFileNames[n]);
            if (lf != null)
                lf.markDownloaded();
            else
            {
                // add local only
                LessonFile f = LessonFile.ofLocal(localFileNames[n]);
                files.add(f);
            }
        }
    }
}
