/*
 * Forwards each action event it receives to the owning dialog's refreshProgress; the event's own
 * details are not used.
 */
package app.lesson;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Description: ActionListener that calls the owner's refreshProgress().
 *
 */
class RefreshListener
   implements ActionListener {

   final OnlineSyncDialog owner;

   RefreshListener(OnlineSyncDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ae) {
      owner.refreshProgress();
   }
}
