package app.util;

/**
 * Helpers of the activation codes that LicenseValidator checks. The signature algorithm of the
 * codes is not part of this program: signature and formatSignature compute none, so no code
 * matches and LicenseValidator refuses every code.
 */
public class CardStringUtil {

  /**
   * The L keeps the arithmetic in long; 30 days is 2,592,000,000 ms, more than an int holds.
   */
  public static final long MS_PER_DAY = 24L * 60 * 60 * 1000;
  /** The length of a month of account validity. */
  public static final long UNIT_MILLIS = 30 * MS_PER_DAY;
  /** The day number that encoded dates count from. */
  public static final long DAY_OFFSET = 11680L;
  /** This computer's ID, as the activation panel shows it. */
  public static final String KEY = LicenseValidator.computeMachineId();

  private CardStringUtil() {
  }

  /** The sum of the character codes of the text. */
  public static int checksum(String text) {
    int sum = 0;
    for (int i = 0; i < text.length(); i++) {
      // Order does not count: "AB" and "BA" both give 65 + 66 = 131.
      sum += text.charAt(i);
    }
    return sum;
  }

  /** Formats an ID for display. */
  public static String encode(String id) {
    return id.toUpperCase();
  }

  /** The M (machine) section of a code for the given machine hash. */
  public static String encodeMachine(String machineHash) {
    return "-M" + machineHash.toUpperCase();
  }

  /** The K (duration) section of a code for the given number of days. */
  public static String encodeDays(int days) {
    // For example, 30 days gives "-K1E".
    return "-K" + Integer.toHexString(days).toUpperCase();
  }

  /** The licensee name as codes use it: trimmed, in upper case. */
  public static String normalizeAccountName(String name) {
    // A null name gives ""; " abc " gives "ABC".
    return name == null ? "" : name.trim().toUpperCase();
  }

  /** No signature is computed (the algorithm is not in the program); returns null. */
  public static String signature(String digest, String accountName, String accountKey) {
    return null;
  }

  /** No signature is computed (the algorithm is not in the program); returns null. */
  public static String formatSignature(int checksum) {
    return null;
  }
}
