/*
 * Forwards each click it receives to UpdateNotifierPanel.onAskLater, passing the event on
 * unchanged.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AskLaterListener implements ActionListener {
  final UpdateNotifierPanel adaptee;

  AskLaterListener(UpdateNotifierPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.onAskLater(e);
  }
}
