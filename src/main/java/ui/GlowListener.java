package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//
// Listens for glow animation events
//
class GlowListener implements ActionListener {

   // Parent
   final MediaButton button;

   //
   // Constructor
   //
   GlowListener(MediaButton button) {
      this.button = button;
   }

   //
   // Called when the animation advances
   //
   public void actionPerformed(ActionEvent evt) {
      // Maps animation percent 0 to 100 onto glowLevel 0 to 1 for the paint methods.
      button.glowLevel = button.glowAnimation.getPercentDone() / 100f;
      button.repaint();
   }

}
