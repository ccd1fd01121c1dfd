/*
 * Passes the slider's value to MidiPlayer.setVolume on each change, which applies it to the
 * WaveSync player when that is playing.
 */
package R;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TempoChangeListener implements ChangeListener {
  final MidiPlayer player;

  TempoChangeListener( MidiPlayer mp ) {
    this.player = mp;
  }
  
  public void stateChanged( ChangeEvent e ) {
    player.setVolume(
      ((JSlider) e.getSource()).getValue() );
  }
}
