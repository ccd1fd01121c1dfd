/*
 * Forwards Hide button clicks to the dialog's onHide, which hides it without cancelling anything.
 */
package app.dance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideListener
    implements ActionListener
{
  final ConnectDialog dialog;

  HideListener(ConnectDialog d)
  {
    this.dialog = d;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.onHide(e);
  }
}
