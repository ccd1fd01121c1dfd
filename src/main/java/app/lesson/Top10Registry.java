/*
 * Builds per-lesson top-10 score lists from the script files under each lesson root, then fills
 * them from a saved data file or an assignment file. scanLessons clears the lists and reads the
 * first line of each .scp script in lessons/<folder>/ and lessons/<folder>/Scripts/ to learn the
 * lesson's id and name. It then loads saved scores, so scores can only attach to scanned lessons.
 * Each save records a time that load and loadFromAssignment pass to every list before adding
 * scores.
 */
package app.lesson;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import app.util.FileUtil;

public class Top10Registry
{
    /**
     * One LessonScores per lesson id, in scan order; addList keeps only the first list for each
     * id.
     */
    Vector lists = new Vector();
    String dataDir = null;
    String[] lessonPaths;
    long stamp = 0;

    public Top10Registry()
    {
        // With no roots the scan uses a relative "lessons/" folder. With no data directory, load
        // returns at once.
        init(null, null);
    }

    public void init(String[] lp,String dd)
    {
        dataDir = dd;
        lessonPaths = lp;
        scanLessons();
    }

    public void scanLessons()
    {
        lists.removeAllElements();

        if (lessonPaths == null)
        {
            // A null path list and an empty one both fall back to the relative root.
            scanRoot("");
        }
        else if (lessonPaths.length == 0)
        {
            scanRoot("");
        }
        else
        {
            for (int i=0; i<lessonPaths.length; i++)
                scanRoot(lessonPaths[i]);
        }
        load();
    }

    /**
     * Parses a header such as "2:abc=Intro/ID=1A/". The version before the colon is dropped, "abc"
     * is the path up to the first '=' or '/', and "Intro" (between '=' and '/') is the lesson
     * name. Each later "keyword=data/" segment is read, and only ID is used; here it gives hex 1A,
     * so id 26.
     */
    private LessonScores parseEntry(String line)
    {
        LessonScores sl = new LessonScores();

        // The trailing '/' added here guarantees the last segment ends with a slash, which each
        // loop pass relies on.
        line = normalizeDir(line);

        // split to version and data
        int colon = line.indexOf(':');
        int eq = line.indexOf('=');

        // The colon counts as a version separator only when it comes before the first '=', or when
        // there is no '='.
        if ((colon != -1 && colon < eq)
          | (colon != -1 && eq == -1))
        {
            String vers = line.substring(0, colon);
            line = line.substring(colon + 1).trim();
        }

        // split file path and data
        eq = line.indexOf('=');
        int slash = line.indexOf('/');

        if (eq == -1 | eq > slash)
            eq = slash;

        String path = line.substring(0, eq);
        sl.lessonName = "";
        if (eq < slash-1)
            sl.lessonName = line.substring(eq+1, slash);

        line = line.substring(slash+1).trim();

        while (line.length() > 0)
        {
            // split keyword and data
            eq = line.indexOf('=');
            slash = line.indexOf('/');

            // With no '=', or one that belongs to a later segment, the whole segment is the
            // keyword and data stays null.
            if (eq == -1 | eq > slash)
                eq = slash;

            String keyword = line.substring(0, eq);
            String data = null;
            if (eq < slash)
                data= line.substring(eq+1, slash);

            if (keyword.compareToIgnoreCase("ID")==0)
                sl.setId(data);

            line = line.substring(slash+1).trim();
        }

        return sl;
    }

    private String normalizeDir(String dir)
    {
        dir = dir.trim();
        if (!dir.endsWith("/"))
            dir += '/';
        return dir;
    }

    private LessonScores readHeader(String groupName, String path)
        throws Exception
    {
        InputStream uc;
        try  // open Url Connection
        {
            URL u = new URL("file:" + path);
            uc = u.openStream();
        }
        catch (Exception exc)
        {
            // Open and read errors become a plain Exception, which loadScripts prints before
            // moving on to the next script.
            throw new Exception();
        }

        // read file
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(uc));

            String headerLine = in.readLine();
            LessonScores ln = parseEntry(headerLine);
            ln.path = path;
            ln.folder = groupName;

            uc.close();
            return ln;
        }
        catch (Exception exc)
        {
            uc.close();
            throw new Exception();
        }
    }

    private void loadScripts(String groupName, String path)
    {
        String[] files = FileUtil.listFileNames(path);
        if (files == null)
            return;

        // Scripts from any folder ending ".lsn" are filed under one shared folder name.
        if (groupName.toLowerCase().endsWith(".lsn"))
            groupName = "Custom Lessons";

        for (int i=0; i<files.length; i++)
        if (files[i].endsWith(".scp"))
        {
            try
            {
                LessonScores sl = readHeader(groupName, path + files[i]);
                addList(sl);
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }
    }

    private void scanRoot(String root)
    {
        String[] files = FileUtil.listFileNames(root + "lessons/");

        if (files == null || files.length == 0)
            return;

        for (int f=0; f<files.length; f++)
        {
            String folder = root + "lessons/" + files[f] + "/";
            loadScripts(files[f], folder);

            folder = root+"lessons/"+files[f]+"/Scripts/";
            loadScripts(files[f], folder);
        }
    }

    /**
     * Reads a one-byte length, then that many bytes, and trims the resulting text.
     */
    private static String readString(DataInputStream in)
        throws IOException
    {
        int len = (int)in.readByte();
        byte[] val = new byte[len];
        int bytesRead = in.read(val);
        return new String(val).trim();
    }

    /**
     * Keeps the time for commit and passes it to every list before any scores are added.
     */
    private void applyTime(long toTime)
    {
        stamp = toTime;
        for (int i=0; i<lists.size(); i++)
        {
            getList(i).recordTime(toTime);
        }
    }

    private void addScore(long lessonId, String userId, int grade)
    {
        LessonScores sl = findById(lessonId);
        if (sl != null)
            sl.addScore(userId, grade);
    }

    /**
     * Format: the long time, a short list count, then each list's long id followed by its scores.
     */
    public void save(long forTime)
    {
        String fileName = dataDir + "top10.dat";
        try
        {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(fileName));
            out.writeLong(forTime);
            out.writeShort(lists.size());
            for (int i=0; i<lists.size(); i++)
            {
                getList(i).write(out);
            }
        }
        catch(Exception exc)
        {
            System.out.println("Unable to save top 10 lists.");
            exc.printStackTrace();
        }
    }

    /**
     * Saves the lists under the time they were last recorded for.
     */
    public void commit()
    {
        save(stamp);
    }

    /**
     * Any failure, including a missing file, ends loading silently and keeps whatever was added so
     * far.
     */
    public void load()
    {
        if (dataDir == null)
            return;

        String fileName = dataDir + "top10.dat";
        try
        {
            DataInputStream in = new DataInputStream(new FileInputStream(fileName));

            long forTime = in.readLong();
            applyTime(forTime);

            short numLists = in.readShort();
            for (int l=0; l<numLists; l++)
            {
                long id = in.readLong();
                // Records for ids with no scanned lesson are still read so the stream stays in
                // step, but their scores are dropped.
                LessonScores sl = findById(id);

                byte numScores = in.readByte();
                for (int s=0; s<numScores; s++)
                {
                    String studentId = in.readUTF();  // name
                    byte grade = in.readByte();

                    if (sl != null)
                        sl.addScore(studentId, grade);
                }
            }
        }
        catch (Exception exc)
        {
        }
    }

    public void loadFromAssignment(Roster pr, String fileName)
    {
        // Resets every list's time to 0. It then reads the header, a short student count, and per
        // student a length-prefixed id followed by grade records until readGradeOnly returns null.
        // Only graded records of students found in the roster are scored, under the student's
        // name. The result is saved under the header's stamp.
        applyTime(0);

        try {
            DataInputStream in = new DataInputStream(new FileInputStream(fileName));
            FileHeader header = new FileHeader(in);

            short numStudents = in.readShort();
            for (int s=0; s<numStudents; s++)
            {
                String studId = readString(in);
                Assignment a;

                while ((a=Assignment.readGradeOnly(in))!=null)
                {
                    if (a.isGraded())
                    {
                        StoredProfile sp = pr.find(studId);
                        if (sp != null)
                            addScore(a.id, sp.getName(), a.getGradeValue());
                    }
                }
            }
            save(header.getStamp());
        }
        catch (Exception exc)
        {
            System.out.println("Unable to load top 10 lists from assignment file.");
        }

    }

    private void addList(LessonScores sl)
    {
        // same id may be assigned to multiple scripts
        // so this needs to be checked
        if (findById(sl.getId()) == null)
            this.lists.add(sl);
    }

    /**
     * Returns the first list with this id, or null if none matches.
     */
    public LessonScores findById(long theId)
    {
        int num = lists.size();
        for (int i=0; i<num; i++)
        {
            if (getList(i).getId() == theId)
                return getList(i);
        }
        return null;
    }

    public String getLessonName(long id)
    {
        LessonScores sl = findById(id);
        if (sl == null)
            return "<lesson not found>";
        return sl.lessonName;
    }

    public LessonScores getList(int i)
    {
        return (LessonScores)lists.elementAt(i);
    }
}
