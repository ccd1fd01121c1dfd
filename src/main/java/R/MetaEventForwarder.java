/*
 * Relays each meta message from the sequencer to MidiPlayer.handleMetaMessage, where all meta
 * handling happens.
 */
package R;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

class MetaEventForwarder implements MetaEventListener {
  final MidiPlayer player;

  MetaEventForwarder( MidiPlayer player ) {
    this.player = player;
  }
  public void meta(MetaMessage message) {
	player.handleMetaMessage(message);
  }
}
