/*
 * Forwards clicks from the Search for Updates button to UpdateNotifierPanel.onSearchResult, which
 * picks the result card.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchUpdatesListener implements ActionListener {
  final UpdateNotifierPanel adaptee;

  SearchUpdatesListener(UpdateNotifierPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.onSearchResult(e);
  }
}
