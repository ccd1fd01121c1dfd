/*
 * Detects files whose first four bytes are "MPhd" and writes a copy with the standard "MThd"
 * header restored.
 */
package R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MidiFileCrypt {

  // Encrypted files start with "MPhd" instead of the standard "MThd" header
  public static boolean isEncrypted(String filename) {
    byte[] m = new byte[] {'M', 'P', 'h', 'd'};
    FileInputStream fip;
    try {
      fip = new FileInputStream(filename);
      byte[] b = new byte[4];
      int i = fip.read(b);
      // A short first read, a missing file or any read error all give false.
      if (i == 4) {
        if (b[0] == m[0] && b[1] == m[1] && b[2] == m[2] && b[3] == m[3]) {
          fip.close();
          return true;
        }
      }
      fip.close();
    }
    catch (IOException ex) {
    }
    return false;
  }

  public static void decrypt(String filename1, String filename2) {
    try {
      if (!isEncrypted(filename1)) {
        // This and any I/O failure reach the caller unchecked through sneakyThrow.
        throw new Exception("The file [" + filename1 + "] is not encrypted.");
      }
      int blocksize = 1024;
      byte[] buffer = new byte[blocksize];
      byte[] m = new byte[] {'M', 'T', 'h', 'd'};
      FileInputStream fip = new FileInputStream(filename1);
      FileOutputStream fop = new FileOutputStream(filename2);
      boolean first = true;
      int count;
      while ((count = fip.read(buffer)) != -1) {
        if (first) {
          // Restore the standard header byte
          buffer[1] = m[1];
          first = false;
        }
        fop.write(buffer, 0, count);
      }
      fip.close();
      fop.close();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast erases to Throwable, so no throws clause is needed. The RuntimeException return
    // type lets callers write throw sneakyThrow(t).
    throw (T) thrown;
  }

}
