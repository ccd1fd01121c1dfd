/*
 * Forwards each click it receives to UpdateNotifierPanel.onGotoPage, which opens the update page
 * in a browser.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoToPageListener implements ActionListener {
  final UpdateNotifierPanel adaptee;

  GoToPageListener(UpdateNotifierPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee. onGotoPage(e);
  }
}
