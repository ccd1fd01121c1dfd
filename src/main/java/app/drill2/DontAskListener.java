/*
 * Forwards each click it receives to UpdateNotifierPanel.onDontAsk, which checks a password before
 * changing the update schedule.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DontAskListener implements ActionListener {
  final UpdateNotifierPanel adaptee;

  DontAskListener(UpdateNotifierPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.onDontAsk(e);
  }
}
