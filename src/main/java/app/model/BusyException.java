package app.model;

/**
 * Raised when a job of the online job engine cannot go on; the code tells why.
 */
public class BusyException extends Exception {

  public static final int FILE_ERROR = 1;
  public static final int ERROR_VERSION_UPDATE = 2;
  public static final int ERROR_SAVE = 3;
  public static final int NOT_FOUND = 4;

  /**
   * Callers also pass -1 for refusals and busy jobs, which is none of the constants.
   */
  private final int code;

  public BusyException(String message, int code) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
