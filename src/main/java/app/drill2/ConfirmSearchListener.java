/*
 * Forwards each click it receives to UpdateNotifierPanel.onSearchResult, the same handler that the
 * search button's listener uses.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmSearchListener implements ActionListener {
  final UpdateNotifierPanel adaptee;

  ConfirmSearchListener(UpdateNotifierPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.onSearchResult(e);
  }
}
