/*
 * Describes one lesson file known from the local directory, from a server listing, or both, and
 * decides whether it must be fetched. The type comes from the name's extension. For log, wav and
 * png files the name also yields a group and a hex lesson id. A file counts as up to date only
 * when it is downloaded and its local stamp equals the server stamp; recordDownload copies the
 * server stamp to reach that state.
 */
package app.lesson;

public class LessonFile
{
    public static long
        MILLIS_PER_HOUR = 1000L *60*60,
        MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    public static int
        TYPE_UNKNOWN = 0,
        TYPE_LOG = 2,
        TYPE_WAV = 3,
        TYPE_PNG = 4,
        TYPE_LST = 5,
        TYPE_ASN = 6,
        TYPE_ANC = 7;

    private String group = null;
    private String name;
    private long lessonId = 0;
    private boolean downloaded = false;
    private boolean remote = false;
    private String serverStamp = null;
    private long stampTime = 0;
    private String localStamp = null;

    private int type = TYPE_UNKNOWN;

    public LessonFile()
    {

    }

    public LessonFile(String n, String rs, boolean d, boolean r, long stampTime)
    {
        name = n;
        serverStamp = rs;
        downloaded = d;
        remote = r;
        this.stampTime = stampTime;
        type = typeOf(name);

        // Only these three types get a group and lesson id; other types keep a null group and id
        // 0.
        if (type == TYPE_LOG | type == TYPE_WAV | type == TYPE_PNG)
        {
            group = extractGroup(name);
            lessonId = parseLessonId(name);
        }
    }

    public static LessonFile ofLocal(String name)
    {
        return new LessonFile(name, null, true, false, 0);
    }

    public static LessonFile ofRemote(String name, String stamp, long stampTime)
    {
        return new LessonFile(name, stamp, false, true, stampTime);
    }

    // a downloaded file can be remote/local
    public void setServerStamp(String rs)
    {
        serverStamp = rs;
        remote = true;
    }

    public int getType()
    {
        return type;
    }

    public String getGroup()
    {
        return group;
    }

    /**
     * Groups compare ignoring case, and a null group matches only a null group. The lesson id and
     * type must also be equal.
     */
    public boolean matches(String group, long lessonId, int fileType)
    {
        if (this.group == null && group != null)
            return false;
        if (this.group != null && group == null)
            return false;
        if (this.group == null && group == null)
        {
            if (this.lessonId == lessonId && fileType == this.type)
                return true;
            return false;
        }

        if (this.group.compareToIgnoreCase(group)==0
            && this.lessonId == lessonId && fileType == this.type)
            return true;
        return false;
    }

    /**
     * Returns the text between the first dot and the next dot, so "1a2b.groupA.log" gives
     * "groupA". With only one dot, as in "abc.log", it returns "".
     */
    public static String extractGroup(String name)
    {
        int d1 = name.indexOf('.') + 1;
        int d2 = name.indexOf('.', d1+1);
        if (d2 == -1)
            return "";
        String group = name.substring(d1, d2);
        return group;
    }

    /**
     * Reads the part before the first dot as hex, so "1a2b.groupA.log" gives 6699. A name with no
     * dot or a non-hex prefix gives 0.
     */
    public static long parseLessonId(String name)
    {
        int pos = name.indexOf('.');
        long id = 0;

        if (pos != -1)
        {
            String idStr = name.substring(0, pos);
            try {
                id = Long.parseLong(idStr, 16);
            } catch (NumberFormatException exc)
            {}
        }
        return id;
    }

    /**
     * Treats the lesson id as a millisecond time and floors the age to whole days of 86,400,000
     * ms.
     */
    public int daysOld()
    {
        long lessonTime = parseLessonId(name);
        long now = System.currentTimeMillis();
        long period = now - lessonTime;
        return new Long(period / MILLIS_PER_DAY).intValue();
    }

    /**
     * The suffixes are matched exactly in lower case, so a name ending ".WAV" gives TYPE_UNKNOWN.
     */
    public static int typeOf(String name)
    {
        if (name.endsWith(".lst"))
            return TYPE_LST;

        if (name.endsWith(".asn"))
            return TYPE_ASN;

        if (name.endsWith(".anc"))
            return TYPE_ANC;

        if (name.endsWith(".log"))
            return TYPE_LOG;

        if (name.endsWith(".png"))
            return TYPE_PNG;

        if (name.endsWith(".wav"))
            return TYPE_WAV;

        return TYPE_UNKNOWN;
    }

    public boolean isRemote()
    {
        return remote;
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public String getName()
    {
        return name;
    }

    public long getStampTime()
    {
        return stampTime;
    }

    /**
     * Copying the server stamp makes the two stamps equal, and with downloaded set, isUpToDate
     * becomes true. With no server stamp, the local stamp is cleared and the file stays not up to
     * date.
     */
    public void recordDownload()
    {
        if (serverStamp == null)
            this.setLocalStamp(null);
        else
            this.setLocalStamp( new String(serverStamp));

        this.markDownloaded();
    }

    public void markDownloaded()
    {
        downloaded = true;
    }

    public void setLocalStamp(String write)
    {
        localStamp = write;
    }

    public String getLocalStamp()
    {
        return localStamp;
    }

    /**
     * False whenever either stamp is missing or the file is not on disk. Otherwise the stamps
     * compare ignoring case.
     */
    public boolean isUpToDate()
    {
        if (localStamp == null)
            return false;
        if (serverStamp == null)
            return false;
        if ( ! downloaded)
            return false;

        return localStamp.equalsIgnoreCase(serverStamp);
    }

    public String toString()
    {
        return name;
    }

}
