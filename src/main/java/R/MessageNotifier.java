/*
 * Hands a PlayerMessage to a one-shot Swing Timer so NotifyTimerListener delivers it to the
 * player's listeners on the event dispatch thread about two milliseconds later. Callers create a
 * new notifier per message, so each message gets its own timer.
 */
package R;

import javax.sound.midi.Sequencer;
import javax.swing.Timer;

// posts a player message to the listeners on the Swing timer thread
class MessageNotifier {
	PlayerMessage message;
	private Timer timer;
	final MidiPlayer player;

	private void post(PlayerMessage msg) {
		// Read only when the timer fires, so a second post on the same notifier before then
		// replaces the first.
		message = msg;
		timer.setRepeats(false);
		timer.start();
	}


	public MessageNotifier(MidiPlayer player) {
		this.player = player;
		timer = new Timer( 2, new NotifyTimerListener( this ) );
	}


	public void showText(String text) {
		post( PlayerMessage.ofText( player.self, text) );
	}


	public void showState(int state) {
		post( PlayerMessage.ofState( player.self, state) );
	}

	public void showUpdate() {		
		post( PlayerMessage.ofUpdate( player.self ) );
	}

	public void showSequencer(Sequencer seq) {	
		post( PlayerMessage.ofSequencer( player.self, seq ) );
	}
}
