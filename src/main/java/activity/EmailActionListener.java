package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the mailer panel's Send and Cancel actions to the page.
 */
class EmailActionListener implements ActionListener {
  final EmailPage page;

  EmailActionListener(EmailPage page) {
    this.page = page;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    // Matching is done on prefixes, so any action command beginning with "Send" or "Cancel" is
    // handled.
    if (e.getActionCommand().startsWith("Send")) {
      page.onSend();
    }
    if (e.getActionCommand().startsWith("Cancel")) {
      page.onCancel();
    }
  }
}
