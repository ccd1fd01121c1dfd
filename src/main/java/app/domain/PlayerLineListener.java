/*
 * Turns the output line's START event into the player's PLAYING state; every other line event is
 * ignored.
 */
package app.domain;

import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

class PlayerLineListener
implements LineListener {
	final AudioPlayer player;

	
	PlayerLineListener(AudioPlayer player) {
		this.player = player;
	}
	
	public void update(LineEvent event) {
		LineEvent.Type t = event.getType();
		if (t == LineEvent.Type.START) {
			player.setState(MediaEvent.PLAYING);  //means PLAYING
		}
	}
	
}
