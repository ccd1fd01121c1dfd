package app.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Platform tests and window helpers. The program knows two platforms, Windows and the Mac;
 * every other system is Unix-like and takes the Mac side.
 */
public class WindowUtils {

  private WindowUtils() {
  }

  public static boolean isWindows() {
    return System.getProperty("os.name", "").startsWith("Windows");
  }

  /** True on every platform but Windows: the Unix-like systems take the Mac side. */
  public static boolean isMac() {
    return !isWindows();
  }

  public static boolean isPowerPc() {
    return System.getProperty("os.arch", "").toLowerCase().indexOf("ppc") != -1;
  }

  /** True when menus are shown in the Mac screen menu bar at the top of the screen. */
  public static boolean hasScreenMenuBar() {
    return isMac() && "true".equals(System.getProperty("apple.laf.useScreenMenuBar"));
  }

  /** True when the screen can show windows with per-pixel translucency. */
  public static boolean isTranslucent() {
    if (GraphicsEnvironment.isHeadless()) return false;
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
        .isWindowTranslucencySupported(java.awt.GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
  }

  /**
   * True when a written file is known to be complete by its size. On Windows a file that is still
   * open cannot be renamed, so a rename test is used there instead.
   */
  public static boolean useSizeCheck() {
    return isMac();
  }

  /** On Windows the installer places the icons itself; elsewhere the post-install step copies them. */
  public static boolean isIconCopySkipped() {
    return isWindows();
  }

  /** Centres the window over its owner, or on the screen when there is no visible owner. */
  public static void centerOver(Component owner, Window window) {
    // An owner that is not showing counts as none, so the window is centred on the screen.
    window.setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
  }

  /** Makes ok the default button and lets the Escape key press cancel. */
  public static void bindDefaultAndEscape(JRootPane rootPane, JButton ok, final JButton cancel) {
    rootPane.setDefaultButton(ok);
    rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    rootPane.getActionMap().put("cancel", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        cancel.doClick();
      }
    });
  }

  /** Returns the frame that holds the component, or null. */
  public static Frame findFrame(Component component) {
    Component c = component;
    while (c != null && !(c instanceof Frame)) {
      c = c.getParent();
    }
    // null when no parent is a Frame.
    return (Frame) c;
  }

  /** Loads an image file and waits until it is ready; returns null if it cannot be read. */
  public static Image loadImage(Component component, String path) {
    Image image = Toolkit.getDefaultToolkit().createImage(path);
    MediaTracker tracker = new MediaTracker(component);
    tracker.addImage(image, 0);
    try {
      tracker.waitForID(0);
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
    }
    // When the wait is interrupted, the image may still be loading and is returned as it is.
    return tracker.isErrorID(0) ? null : image;
  }

  /** Rounds the value to the given number of decimal places. */
  public static float roundTo(float value, int places) {
    float scale = (float) Math.pow(10, places);
    // roundTo(1.26f, 1): 12.6 rounds to 13, giving 1.3. Math.round gives an int, so a scaled value
    // beyond the int range is clamped.
    return Math.round(value * scale) / scale;
  }

  /** Returns the time of the start of the local day that holds the given time. */
  public static long truncateToDay(long millis) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    // HOUR_OF_DAY, not HOUR, so that afternoon times go back to midnight too.
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /** Returns the lowest count bytes of the value, most significant byte first. */
  public static byte[] toBytes(long value, int count) {
    byte[] result = new byte[count];
    for (int i = count - 1; i >= 0; i--) {
      // Higher bytes that do not fit are dropped: toBytes(0x123456, 2) gives 0x34, 0x56.
      result[i] = (byte) value;
      value >>>= 8;
    }
    return result;
  }

  /** Reads the bytes as an unsigned number, most significant byte first. */
  public static long bytesToLong(byte[] bytes) {
    long result = 0;
    for (int i = 0; i < bytes.length; i++) {
      // & 0xff keeps negative bytes from spreading sign bits. With more than 8 bytes, only the
      // last 8 remain.
      result = (result << 8) | (bytes[i] & 0xff);
    }
    return result;
  }

  /** Formats a file size in bytes, KB or MB. */
  public static String formatSize(long size) {
    if (size < 1024) return size + " bytes";
    // Adding 512 rounds to the nearest KB: 1535 gives 1 KB and 1536 gives 2 KB.
    if (size < 1024 * 1024) return (size + 512) / 1024 + " KB";
    // One decimal place: 1572864 bytes gives 1.5 MB.
    return Math.round(size * 10.0 / (1024 * 1024)) / 10.0 + " MB";
  }
}
