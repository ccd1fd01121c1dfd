/*
 * Wraps a J2Printer14 printer, created per instance with cross-platform dialogs and preview
 * look-and-feel switched off. A job begins with newJob, which calls reset to clear page buffers,
 * pageables, headers and footers and set n-up back to 1 before naming the job. Pageables, header
 * text, fonts, scale and threading are then handed straight to the printer, and showPreview
 * displays them. Paper size, orientation and margins can be written to the "Printing" section of
 * an IniFile by saveSettings and read back by loadSettings. Both return at once when no IniFile
 * was given.
 */
package app.util;

import com.wildcrest.j2printerworks.J2Printer14;

import java.awt.Component;
import java.awt.Font;
import java.awt.print.Pageable;

/**
 * Wraps a J2PrinterWorks printer.  Page setup can be stored in and restored
 * from an IniFile, and print previews can be shown.
 */
public class PrintJob {
  public static int DEFAULT_NUP = 1;
  public static int DEFAULT_PREVIEW_OFF = 0;
  public static int DEFAULT_COPIES = 1;
  public static int DEFAULT_CROSS_PLATFORM_OFF = 0;

  private J2Printer14 printer;
  /**
   * Read at construction, so a new value affects only PrintJob objects created after the change.
   */
  public static String licenseKey = "YOUR-LICENSE-KEY";
  private IniFile settings = null;

  public PrintJob() {
    printer = new J2Printer14(licenseKey);
    printer.setCrossPlatformDialogs(false);
    printer.changePrintPreviewLookAndFeel(false);
  }

  /**
   * this() runs first so the printer exists before the settings are kept; a null argument leaves
   * save and load as no-ops.
   */
  public PrintJob(IniFile settings) {
    this();
    this.settings = settings;
  }

  public void reset() {
    printer.disposePageImageBuffers();
    printer.clearPageable();
    printer.clearHeaders();
    printer.clearFooters();
    // Needed because setNup may have raised pages per sheet for an earlier job.
    printer.setNup(1);
  }

  public void newJob(String jobDescription) {
    reset();
    printer.setPrintJobName(jobDescription);
  }

  public void saveSettings(String appName) {
    if (settings == null)
      return;
    // Keys are the app name plus a suffix, e.g. "Report" gives "Report.Height"; String.valueOf
    // turns a null name into "null.Height".
    settings.setDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".Height").toString(), printer.getPaperHeight());
    settings.setDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".Width").toString(), printer.getPaperWidth());
    settings.setInt("Printing", new StringBuilder(String.valueOf(appName)).append(".Orient").toString(), printer.getOrientation());
    settings.setDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".LftMarg").toString(), printer.getLeftMargin());
    settings.setDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".RhtMarg").toString(), printer.getRightMargin());
    settings.setDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".TopMarg").toString(), printer.getTopMargin());
    settings.setDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".BotMarg").toString(), printer.getBottomMargin());
    // Flushed once, after all seven values are set.
    settings.flush();
  }

  public void loadSettings(String appName, int defaultOrientation, boolean defaultsOnly) {
    if (settings == null)
      return;

    // At 72 points per inch, 792 x 612 points is an 11 x 8.5 inch page.
    double defaultHeight = 792.0;    // 11 inches
    double defaultWidth = 612.0;    // 8.5 inches
    int defaultOrient = defaultOrientation;
    double defaultLeftMarg = .25;
    double defaultRightMarg = .25;
    double defaultTopMarg = .25;
    double defaultBotMarg = .25;

    // Each default is passed to the settings lookup as the fallback for a missing key.
    double paperHeight = settings.getDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".Height").toString(), defaultHeight);
    double paperWidth = settings.getDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".Width").toString(), defaultWidth);
    int orientation = settings.getInt("Printing", new StringBuilder(String.valueOf(appName)).append(".Orient").toString(), defaultOrient);
    double leftMargin = settings.getDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".LftMarg").toString(), defaultLeftMarg);
    double rightMargin = settings.getDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".RhtMarg").toString(), defaultRightMarg);
    double topMargin = settings.getDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".TopMarg").toString(), defaultTopMarg);
    double bottomMargin = settings.getDouble("Printing", new StringBuilder(String.valueOf(appName)).append(".BotMarg").toString(), defaultBotMarg);

    printer.setPaperSize(paperWidth, paperHeight);
    printer.setLeftMargin(leftMargin);
    printer.setRightMargin(rightMargin);
    printer.setTopMargin(topMargin);
    printer.setBottomMargin(bottomMargin);

    // defaultsOnly affects only orientation; paper size and margins still come from the stored
    // settings.
    if (defaultsOnly)
      printer.setOrientation(defaultOrient);
    else
      printer.setOrientation(orientation);

  }

  public void addPageable(Pageable pageable) {
    printer.addPageable(pageable);
  }

  public void setPreviewScale(double viewScale) {
    printer.setPrintPreviewScale(viewScale);
  }

  public void setSeparateThread(boolean onOrOff) {
    printer.setSeparatePrintThread(onOrOff);
  }

  public void setNup(int numOnPage) {
    printer.setNup(numOnPage);
  }

  public void setHeaderFont(Font font) {
    printer.setHeaderFont(font);
  }

  public void setLeftHeader(String value) {
    printer.setLeftHeader(value);
  }

  public void setRightHeader(String value) {
    printer.setRightHeader(value);
  }

  public void showPreview(Component whichComponent) {
    printer.showPrintPreviewDialog(whichComponent);
  }

  public boolean wasPrintConfirmed() {
    return printer.isPrintDialogResponse();
  }
}
