/*
 * Forwards Cancel button clicks to the dialog's onCancel, which decides whether to cancel or only
 * hide.
 */
package app.dance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener
    implements ActionListener
{
  final ConnectDialog dialog;

  CancelListener(ConnectDialog d)
  {
    this.dialog = d;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.onCancel(e);
  }
}
