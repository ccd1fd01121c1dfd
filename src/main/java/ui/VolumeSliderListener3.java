package ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Feeds the volume slider's current value to the audio engine's volume on every change.
 */
class VolumeSliderListener3 implements ChangeListener {
   final AudioPlayerPanel panel;

   VolumeSliderListener3(AudioPlayerPanel panel) {
      this.panel = panel;
   }

   public void stateChanged(ChangeEvent event) {
      this.panel.audioEngine.setVolume(this.panel.volumeSlider.getValue());
   }
}
