package R;

/**
 * Event from a WaveSyncPlayer. kind records which factory built it, and the getters return a value
 * only for the matching kind.
 */
public class WaveSyncEvent {
    public static int TYPE_TEXT = 1;      // event is text
    public static int TYPE_NUMBER = 2;    // event is number
    public static int TYPE_FLAG = 4;      // event is a flag

    private int kind=0;                   // event type: TYPE_TEXT, TYPE_NUMBER
    private Object value;                 // event value
    private WaveSyncPlayer source;

    /** creates a text based event.
     * @param source 
     * @param text */
    public static WaveSyncEvent ofText(WaveSyncPlayer source, String text) {
        WaveSyncEvent myEvent = new WaveSyncEvent();
        myEvent.kind = TYPE_TEXT;
        myEvent.value = text;
        myEvent.source = source;
        return myEvent;
    }

    /** creates a number based event */
    public static WaveSyncEvent ofNumber(WaveSyncPlayer source, int number) {
        WaveSyncEvent myEvent = new WaveSyncEvent();
        myEvent.kind = TYPE_NUMBER;
        myEvent.value = new Integer(number);
        myEvent.source = source;
        return myEvent;
    }

    /** text value, null if the event is not text based */
    public String getText() {
        return this.kind==TYPE_TEXT ? (String)value : null;
    }

    /** number value, -1 if the event is not number based */
    public int getNumber() {
        // -1 is also a valid number, so a number event carrying -1 looks the same here as a text
        // event.
        return this.kind==TYPE_NUMBER ? ((Integer)value).intValue() : -1;
    }

}
