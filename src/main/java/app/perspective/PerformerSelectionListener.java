/*
 * Sends changes in the performer list selection to the dialog's onSelectionChanged handler.
 */
package app.perspective;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PerformerSelectionListener implements ListSelectionListener {

   final PickPerformerDialog dialog;

   PerformerSelectionListener(PickPerformerDialog dialog) {
      this.dialog = dialog;
   }

   public void valueChanged(ListSelectionEvent e) {
      dialog.onSelectionChanged(e);
   }
}
