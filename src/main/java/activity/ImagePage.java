/*
 * Shows one image on the sequence view. The constructor looks for the file named by the mode text
 * in the order listed below and aborts with an error when none exists. activate attaches the
 * resize listener and places the label. Each resize calls onRefresh, which removes and re-adds the
 * label so the view lays it out again. deactivate detaches the listener and removes the label.
 */
package activity;

import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import app.util.FileUtil;
import app.util.WindowUtils;

/**
 * Shows an image on the sequence panel.
 */
public class ImagePage extends CommandBase {
  public static String typeName = "IMAGE";
  private String imagePath = null;
  private JLabel imageLabel = new JLabel();
  private ComponentListener resizeListener = new ImageResizeListener(this);

  public ImagePage(ActivityParams program) {
    super(program, typeName);

    // Load the image. Load in this order:
    //   1. From the script's folder
    //   2. From images/
    //   3. From the shared image folder
    String imageName = program.getMode();
    String cwd = FileUtil.getDirectory(program.getContext().getSourceName());
    String localPath = cwd + imageName;
    String shared1 = resolveSharedPath("images/" + imageName);
    String shared2 = getSession().getPathResolver().getImagePath(imageName);

    if (FileUtil.fileExists(localPath)) {
      imagePath = localPath;
    } else if (FileUtil.fileExists(shared1)) {
      imagePath = shared1;
    } else if (FileUtil.fileExists(shared2)) {
      imagePath = shared2;
    }
    if (imagePath != null) {
      // The image is loaded once here; later activations reuse the same label and icon.
      imageLabel.setIcon(new ImageIcon(WindowUtils.loadImage(getContext().getFrame(), imagePath)));
    } else {
      getContext().abortWithError("Unable to find image: " + imageName);
    }
  }
  /*
   * Update the layout
   */
  @Override
  public void onRefresh() {
    getSequence().removeContent(imageLabel);
    getSequence().setContent(imageLabel);
  }
  @Override
  public synchronized void activate() {
    if (isActive()) {
      return;
    }

    imageLabel.addComponentListener(resizeListener);

    if (imageLabel.getWidth() == 0) {
      getSequence().setContent(imageLabel);
    } else {
      getSequence().setContent(imageLabel);
    }
    super.activate();
    refresh();
  }
  /*
   * Remove the image from the sequence panel.
   */
  @Override
  public synchronized void deactivate() {
    super.deactivate();
    // Detaching the listener keeps resizes of a hidden label from re-adding it to the view through
    // onRefresh.
    imageLabel.removeComponentListener(resizeListener);
    getSequence().removeContent(imageLabel);
  }
}
