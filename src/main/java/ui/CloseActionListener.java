/*
 * Forwards each action event to the animate method of the owning RecorderPanel, without reading
 * the event.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
   final RecorderPanel owner;

   CloseActionListener(RecorderPanel owner) {
      this.owner = owner;
   }
   public void actionPerformed(ActionEvent ev) {
      owner.animate();
   }
}
