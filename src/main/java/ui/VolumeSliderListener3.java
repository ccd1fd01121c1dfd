package ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Despite the slider name, this feeds the slider's current value to the player's position on every
 * change.
 */
class VolumeSliderListener3 implements ChangeListener {
   final AudioPlayerPanel panel;

   VolumeSliderListener3(AudioPlayerPanel panel) {
      this.panel = panel;
   }

   public void stateChanged(ChangeEvent event) {
      this.panel.player.setPosition(this.panel.volumeSlider.getValue());
   }
}
