/*
 * Sends No Match button clicks to the dialog's onNoMatchClicked handler.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoMatchButtonListener implements ActionListener {

   final PickPerformerDialog dialog;

   NoMatchButtonListener(PickPerformerDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      dialog.onNoMatchClicked(e);
   }
}
