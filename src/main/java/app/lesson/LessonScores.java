/*
 * Holds one lesson's id, name and location with its score list, and writes itself as a long id
 * followed by the scores. Ids are normally hex. Strings with either of two prefixes instead take
 * four decimal digits after the prefix, with 1000 added for the second prefix.
 */
package app.lesson;

import java.io.DataOutputStream;
import java.io.IOException;

public class LessonScores
{
    private long id;
    public String lessonName;
    public String folder;
    public String path;
    private ScoreList scores = new ScoreList();

    public void setId(String string)
    {
        id = parseId(string);
    }

    public static long parseId(String idStr)
    {
        long id = -1;

        try {
            id = Long.parseLong(idStr, 16);
        } catch (Exception exc)
        {}

        // For example, "SOE2.0042" gives 42 + 1000 = 1042. A string that is neither hex nor
        // prefixed stays -1.
        if (idStr.startsWith("SOE1."))
            id = Long.parseLong(idStr.substring(5, 9));
        if (idStr.startsWith("SOE2."))
            id = Long.parseLong(idStr.substring(5, 9)) + 1000;

        return id;
    }

    public long getId()
    {
        return id;
    }

    public void recordTime(long toTime)
    {
        scores.recordTime(toTime);
    }

    public ScoreList getScores() { return scores; }
    public boolean hasScores() { return scores.hasAny(); }

    public void addScore(String name, int score)
    {
        scores.addScore(name, score);
    }

    public void write(DataOutputStream out)
        throws IOException
    {
        out.writeLong(id);
        scores.write(out);
    }
}
