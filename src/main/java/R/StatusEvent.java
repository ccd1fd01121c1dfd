package R;

/**
 * Event raised for a WaveFileRecorder. kind decides which value the getters return.
 */
public class StatusEvent {
	public static int TYPE_TEXT = 1;      // event is text
	public static int TYPE_NUMBER = 2;    // event is number
	
	private int kind=0;                   // event type: TYPE_TEXT, TYPE_NUMBER
	private Object value;                 // event value
	private WaveFileRecorder source; 
	
	/**
	 *  generate a status event for the passed in player object with a text event
	 *  @param source
	 *  @param text
	 *  @return
	 */
	public static StatusEvent ofError(WaveFileRecorder source, String text) {
		StatusEvent myEvent = new StatusEvent();
		myEvent.kind = TYPE_TEXT;
		myEvent.value = text;
		myEvent.source = source;
		return myEvent;		
	}
	
	 // generate a status event with a number

	public static StatusEvent ofState(WaveFileRecorder source, int number) {
		StatusEvent myEvent = new StatusEvent();
		myEvent.kind = TYPE_NUMBER;
		myEvent.value = new Integer(number);
		myEvent.source = source;
		return myEvent;		
	}
	
		
	 // return a text value

	public String getText() {
		String text=null;
		// Returns null for number events, so only events made by ofError yield text.
		if (kind==TYPE_TEXT) {
			text = (String)value;
		}
		return text;
	}
	
	
	
}
