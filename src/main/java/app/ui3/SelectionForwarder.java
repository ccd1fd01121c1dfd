/*
 * Hands every list selection change, including still-adjusting ones, to ScriptPickerPanel, which
 * refreshes the description and enables Next.
 */
package app.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class  SelectionForwarder implements ListSelectionListener {
  final ScriptPickerPanel owner;
  SelectionForwarder(ScriptPickerPanel owner) {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    owner.onSelectionChanged(e);
  }
}
