/*
 * Builds a scrolling text page. configure appends each entry's token-expanded mode text as a line.
 * The constructor adds an optional image, searched in the script folder, then images/, then the
 * shared image path, and an optional background colour. Only the first activation applies spacing
 * taken from the view's current content height, along with the colour. Each activation restyles,
 * shows and starts scrolling, and deactivate stops scrolling and removes the panel.
 */
package activity;

import java.awt.Color;

import app.util.FileUtil;
import app.ui3.ScrollingPanel;
import window.WindowPanel;

/**
 * Shows a scrolling page of text with an optional image.
 */
public class InfoPage extends CommandBase {
  public static String typeName = "INFOPAGE";
  private ScrollingPanel infoPanel;
  private String imageName;
  private boolean bottomImage;
  private Color backColor = null;
  private boolean layoutDone = false;

  public InfoPage(ActivityParams program) {
    super(program, typeName);
    // find the image, if any, before the page is shown
    imageName = program.getString("Image", (String)null);
    // ImagePosn defaults to Bottom; the flag is true for any value beginning with BOTTOM in any
    // case.
    bottomImage = program.getString("ImagePosn", "Bottom").toUpperCase().startsWith("BOTTOM");
    infoPanel = new ScrollingPanel();

    if (imageName != null) {
      String imagePath = null;
      String cwd = FileUtil.getDirectory(program.getContext().getSourceName());
      String localPath = cwd + imageName;
      String shared1 = resolveSharedPath("images/" + imageName);
      String shared2 = getSession().getPathResolver().getImagePath(imageName);

      infoPanel.setIconFirst(bottomImage);
      if (FileUtil.fileExists(localPath)) {
        imagePath = localPath;
      } else if (FileUtil.fileExists(shared1)) {
        imagePath = shared1;
      } else if (FileUtil.fileExists(shared2)) {
        imagePath = shared2;
      }
      if (imagePath!=null) {
        infoPanel.showIcon(imagePath);
      }
    }

    String backColorText = program.getString("BackColor", "");

    if (backColorText.length()>0) {
      // BackColor is fixed-width, with three 3-digit fields at offsets 0, 4 and 8: "255,128,000"
      // gives red 255, green 128 and blue 0. Shorter text throws StringIndexOutOfBoundsException.
      int r = Integer.parseInt(backColorText.substring(0,3));
      int g = Integer.parseInt(backColorText.substring(4,7));
      int b = Integer.parseInt(backColorText.substring(8,11));
      backColor = new Color(r,g,b);
    }
  }
  /**
   * Add a line of text to the page.
   */
  @Override
  public void configure(ActivityParams m) {
    infoPanel.addMessage(this.expandTokens(m.getMode()));
  }
  /**
   * Show the page and start scrolling.
   */
  @Override
  public synchronized void activate() {
    if (isActive()) {
      return;
    }

    WindowPanel w = getSequence();
    // layoutDone ensures the spacing is sized only once, from the content height at first display.
    if (!layoutDone) {
      if (bottomImage) {
        infoPanel.setTopSpacing(w.getContentSize().height);
        infoPanel.setIconSpacing(w.getContentSize().height);
      } else {
        infoPanel.setBottomSpacing(0);
      }
      if (backColor != null) {
        infoPanel.setBackgroundColor(backColor);
      }
      layoutDone = true;
    }

    infoPanel.applyStyle(getSession().getMainPanel());

    w.setContent(infoPanel);
    infoPanel.startScrolling();
    super.activate();
  }
  /**
   * Stop scrolling and remove the page.
   */
  @Override
  public synchronized void deactivate() {
    if (!isActive()) {
      return;
    }
    infoPanel.stopScrolling();
    getSequence().removeContent(infoPanel);
    super.deactivate();
  }
}
