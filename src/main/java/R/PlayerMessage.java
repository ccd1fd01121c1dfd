/*
 * Tagged message built only through the four factories, which set the type, the sending player
 * and, except for updates, a payload. The fields have no setters, so a message does not change
 * after creation.
 */
package R;

import javax.sound.midi.Sequencer;

/*
 * Message sent from a MidiPlayer to its PlayerMessageListeners.
 */


public class PlayerMessage {
	public static int TYPE_TEXT                   = 1;
	public static int TYPE_STATE                  = 2;
	public static int TYPE_SEQUENCER              = 3;
	public static int TYPE_UPDATE                 = 4;
	
	private int       type=0;
	private Object    payload;
	private MidiPlayer player;
	
	public static PlayerMessage ofText( MidiPlayer p_message, String p_text ) {
		PlayerMessage pm = new PlayerMessage();
		pm.type = TYPE_TEXT;
		pm.payload = p_text;
		pm.player = p_message;
		
		return pm;
	}
	
	public static PlayerMessage ofState( MidiPlayer p_message, int p_state ) {
		PlayerMessage pm = new PlayerMessage();
		pm.type = TYPE_STATE;
		pm.payload = new Integer( p_state );
		pm.player = p_message;
		
		return pm;
	}
	
	public static PlayerMessage ofSequencer( MidiPlayer p_message, Sequencer sequencer ) {
		PlayerMessage pm = new PlayerMessage();
		pm.type = TYPE_SEQUENCER;
		pm.payload = sequencer;
		pm.player = p_message;
		
		return pm;
	}
	
	
	// an update message carries no payload
	public static PlayerMessage ofUpdate( MidiPlayer p_message ) {
		PlayerMessage pm = new PlayerMessage();
		pm.type = TYPE_UPDATE;
		pm.player = p_message;
		
		return pm;
	}
	
	

	/**
	 * Getters check the type first: text is null and state is -1 for any other kind of message.
	 */
	public String getText() {
		if( type==TYPE_TEXT ) return (String)payload;
		return null;
	}
		
	
	public int getState() {
		if( type==TYPE_STATE ) return ((Integer)payload).intValue();
		return -1;
	}

	
	public boolean isType( int p_message ) {
		if( type==p_message ) return true;
		return false;
	}
	
}
