/*
 * Sends Perform button clicks to the dialog's onPerformClicked handler.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PerformButtonListener implements ActionListener {

   final PickPerformerDialog dialog;

   PerformButtonListener(PickPerformerDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      dialog.onPerformClicked(e);
   }
}
