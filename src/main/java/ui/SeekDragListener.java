package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * While the mouse is dragged, the audio engine seeks to the waveform's current percent.
 */
class SeekDragListener extends MouseMotionAdapter {
   final AudioPlayerPanel panel;

   SeekDragListener(AudioPlayerPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseDragged(MouseEvent event) {
      this.panel.audioEngine.seekPercent(this.panel.waveform.getPercent());
   }
}
