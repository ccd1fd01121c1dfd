/*
 * Action listener that forwards each event to the audio panel's mute handler.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {
   final AudioPlayerPanel panel;

   ActionDelegate(AudioPlayerPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      this.panel.onMute(event);
   }
}
