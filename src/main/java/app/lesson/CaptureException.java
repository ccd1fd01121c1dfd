package app.lesson;

/**
 * Raised when a step of the online library sync fails. The code, kept in timestamp, tells which
 * step failed; 0 is a cancel by the user.
 */
public class CaptureException extends Exception {

  /**
   * Codes start at 1 because 0 is a cancel by the user.
   */
  public static final int NO_HOST = 1;
  public static final int CONNECTION = 2;
  public static final int REMOTE_PATH = 3;
  public static final int UPLOAD_FAILED = 4;
  public static final int DOWNLOAD_FAILED = 5;
  public static final int FILE_NOT_FOUND = 6;
  public static final int COMPRESS_FAILED = 7;
  public static final int UNZIP_FAILED = 8;
  public static final int LOCAL_FILE = 9;
  public static final int DELETE_FAILED = 10;
  public static final int NO_PREFERENCES = 11;
  public static final int ROSTER_UNREADABLE = 12;
  public static final int ACCESS_DENIED = 13;
  public static final int ACCOUNT_EXPIRED = 14;
  public static final int COMPUTER_NOT_REGISTERED = 15;
  public static final int STUDENT_NOT_FOUND = 16;
  public static final int WRONG_PASSWORD = 17;

  /** The code of the failure. */
  public final int timestamp;

  public CaptureException(String message, int code) {
    super(message);
    // The failure code is kept in timestamp; callers read which step failed from that field.
    timestamp = code;
  }
}
