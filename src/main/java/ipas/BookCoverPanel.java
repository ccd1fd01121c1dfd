package ipas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The one-shot start-up timer's listener: runs the start-up script.
 */
class BookCoverPanel implements ActionListener {
  final MainFrame mainFrame;

  BookCoverPanel(MainFrame frame) {
    mainFrame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    // This runs the script on every event it gets, so only the timer's one-shot setting keeps it
    // to a single run.
    mainFrame.runScript();
  }
}
