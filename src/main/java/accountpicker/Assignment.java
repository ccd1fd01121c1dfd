/*
 * Holds one assignment's file record, an AssignmentAction built from the reference and the
 * session, a changed flag, a description and a status code. setStatus stores the code and picks a
 * localized label for it, which getStatusLabel returns. hasStatus compares codes only. The state
 * and mode constants are plain public static ints, not final.
 */
package accountpicker;

import app.core.FileRecord;
import app.core.Messages;
import app.model.AssignmentAction;
import app.model.FtpJobManager;

public class Assignment
{
    public static int STATE_NONE = 0;
    public static int STATE_SUBMITTED = 1;
    public static int STATE_GRADED = 2;
    public static int STATE_LATE = 3;
    public static int STATE_EXCUSED = 4;

    public static int MODE_PRIVATE = 0;
    public static int MODE_SHARED = 1;
    public static int MODE_PUBLIC = 2;


    public static String noneLabel = Messages.getString("Assignment.0");
    public static String submittedLabel = Messages.getString("Assignment.1");
    public static String gradedLabel = Messages.getString("Assignment.2");
    public static String lateLabel = Messages.getString("Assignment.3");
    public static String excusedLabel = Messages.getString("Assignment.4");

    public FileRecord assignmentInfo;
    public boolean changed = false;
    public AssignmentAction action = null;

    /**
     * Starts at STATE_NONE, paired with its label, until setStatus is called.
     */
    private int status = STATE_NONE;
    private String statusLabel = noneLabel;
    public String description = Messages.getString("Assignment.5");


    public Assignment(long reference, FileRecord assignmentInfo, FtpJobManager session)
    {
        this.assignmentInfo = assignmentInfo;
        this.action = new AssignmentAction(reference, session);
    }


    /**
     * Each of the five known codes replaces the label; any other code is still stored but leaves
     * the previous label in place.
     */
    public void setStatus(int status)
    {
        this.status = status;

        if (status == STATE_NONE)
            statusLabel = noneLabel;

        if (status == STATE_SUBMITTED)
            statusLabel = gradedLabel;

        if (status == STATE_GRADED)
            statusLabel = submittedLabel;

        if (status == STATE_LATE)
            statusLabel = lateLabel;

        if (status == STATE_EXCUSED)
            statusLabel = excusedLabel;
    }


    public String getStatusLabel()
    {
        return statusLabel;
    }


    public boolean hasStatus(int status)
    {
        if (this.status == status)
            return true;

        return false;
    }
}
