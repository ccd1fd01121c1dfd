package app.lesson;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Description: ActionListener that forwards the action as a click on
 * the owner's start button.
 *
 */
class ClickListener
   implements ActionListener {

   final OnlineSyncDialog owner;

   ClickListener(OnlineSyncDialog owner) {
      this.owner = owner;
   }

   /**
    * Forwarding through doClick runs the start button's own listeners and visual press.
    */
   public void actionPerformed(ActionEvent e) {
      owner.startButton.doClick();
   }
}
