package app.lesson;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Description: ActionListener that calls the owner's disconnect(true, null).
 *
 */
class ReloadListener
   implements ActionListener {

   final OnlineSyncDialog owner;

   ReloadListener(OnlineSyncDialog owner) {
      this.owner = owner;
   }

   /**
    * Passes true and a null second argument to the owner's disconnect.
    */
   public void actionPerformed(ActionEvent ae) {
      owner.disconnect(true, null);
   }
}
