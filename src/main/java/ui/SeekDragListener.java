package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * While the mouse is dragged, the player seeks to the waveform's current position, narrowed to
 * float.
 */
class SeekDragListener extends MouseMotionAdapter {
   final AudioPlayerPanel panel;

   SeekDragListener(AudioPlayerPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseDragged(MouseEvent event) {
      this.panel.player.setPosition((float)this.panel.waveform.getPosition());
   }
}
