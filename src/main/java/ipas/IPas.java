package ipas;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jvnet.substance.skin.SubstanceBusinessLookAndFeel;

/**
 * Starts the program: installs the Substance look and feel, then builds the main window on the
 * Swing event thread, sizes it, centres it on screen and shows it.
 */
public class IPas implements Runnable {

  public void run() {
    try {
      UIManager.setLookAndFeel(new SubstanceBusinessLookAndFeel());
    }
    catch (Exception e) { e.printStackTrace(); }
    MainFrame frame = new MainFrame(true);
    // The full constructor never packs; a forced size is the 1024x600 test screen.
    if (AppConstants.forceSize) {
      frame.setSize(new Dimension(1024, 600));
    }
    else {
      frame.pack();
    }
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new IPas());
  }
}
