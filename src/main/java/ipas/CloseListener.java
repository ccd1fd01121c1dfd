/*
 * Handles the toolbar's close command by ending the process, unless the running script has an EXIT
 * step, in which case the script is sent to that label instead.
 */
package ipas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for the close button
 */
class CloseListener
    implements ActionListener {

  final MainFrame mainFrame;

  CloseListener(MainFrame frame) {
    mainFrame = frame;
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equalsIgnoreCase("closeButton")) {
      if (mainFrame.scriptSession == null)
        System.exit(0);
      if (mainFrame.scriptSession.getNotifier().findStep("EXIT") == null)
        System.exit(0);
      mainFrame.scriptSession.getNotifier().gotoLabel("EXIT");
    }
  }

}
