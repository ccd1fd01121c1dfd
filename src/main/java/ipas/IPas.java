package ipas;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * Starts the program: builds the main window on the Swing event thread, sizes it, centres it on
 * screen and shows it. It installs no look and feel of its own: the program builds its step panels
 * on the script thread, which Substance refuses; a skin that names a theme class sets one.
 */
public class IPas implements Runnable {

  public void run() {
    frame().setVisible(true);
  }

  /** The main window as the start shows it: built, sized and centred, not yet shown. */
  public static MainFrame frame() {
    MainFrame frame = new MainFrame(true);
    // The full constructor never packs; a forced size is the 1024x600 test screen.
    if (AppConstants.forceSize) {
      frame.setSize(new Dimension(1024, 600));
    }
    else {
      // pack sizes the window to its contents' preferred size.
      frame.pack();
    }
    // Centring comes after sizing because it uses the frame's final size. A null reference centres
    // the window on the screen.
    frame.setLocationRelativeTo(null);
    return frame;
  }

  public static void main(String[] args) {
    // The frame is built and shown on the event thread, which is where Swing components must be
    // created.
    SwingUtilities.invokeLater(new IPas());
  }
}
