/*
 * Forwards clicks from the install card's Goto Update Page button to UpdateNotifierPanel.onAction,
 * passing the event on unchanged.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoToUpdateListener implements ActionListener {
  final UpdateNotifierPanel adaptee;

  GoToUpdateListener(UpdateNotifierPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee. onAction(e);
  }
}
