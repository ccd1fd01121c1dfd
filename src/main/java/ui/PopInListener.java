package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//
// Listens for pop-in animation event to update the button
//
class PopInListener implements ActionListener {

   // Parent
   final MediaButton button;

   //
   // Constructor
   //
   PopInListener(MediaButton button) {
      this.button = button;
   }

   //
   // Called when the animation advances
   //
   public void actionPerformed(ActionEvent evt) {
      // Stops rescaling once finished, so paint switches to the normal path.
      if (!button.popInAnimation.isFinished()) button.rescaleIcon();
   }

}
