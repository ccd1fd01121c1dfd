package lansaRo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

/**
 * Starts the license code generator: builds the frame, centres it on screen and shows it.
 */
public class ProdCodeGenerator {

  boolean usePack = false;

  /**
   * Construct and show the application.
   */
  public ProdCodeGenerator() {
    LicenseGeneratorFrame frame = new LicenseGeneratorFrame();
    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info, e.g. from their layout
    if (usePack) {
      frame.pack();
    }
    else {
      frame.validate();
    }
//Center the window
Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
Dimension frameSize = frame.getSize();
// Clamp so an oversized frame gets location 0 on that axis rather than a negative one.
if (frameSize.height > screenSize.height) {
  frameSize.height = screenSize.height;
}
if (frameSize.width > screenSize.width) {
  frameSize.width = screenSize.width;
}
frame.setLocation((screenSize.width - frameSize.width) / 2, (
                  screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }

  public static void main(String[] args) {
    // Frame construction runs on the Swing event thread through the launcher.
    SwingUtilities.invokeLater(new LicenseLauncher());
  }
}
