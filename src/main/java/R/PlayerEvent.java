package R;

/**
 * Error, state and progress events broadcast by a WaveFilePlayer.
 */
public class PlayerEvent
{
	// Constant values to define the event types.
	public static int TYPE_ERROR		= 1;
	public static int TYPE_STATE		= 2;
	/**
	 * Progress events have their own type code, distinct from the state code, so a progress
	 * event's getState returns -1.
	 */
	public static int TYPE_PROGRESS		= 3;

	// The event type.
	private int type					= 0;

	// The event value (error text, state or position) and the
	// extra value (progress percentage).
	private Object value, extra;

	// Object (WaveFilePlayer) that broadcast the event.
	private WaveFilePlayer source;

	public static PlayerEvent ofError(WaveFilePlayer source, String description)
	{
		PlayerEvent e = new PlayerEvent();

		e.type = TYPE_ERROR;
		e.value = description;
		e.source = source;

		return e;

	} // ofError

	public static PlayerEvent ofState(WaveFilePlayer source, int state)
	{
		PlayerEvent e = new PlayerEvent();

		e.type = TYPE_STATE;
		// The state is boxed so value can hold either text or a number.
		e.value = new Integer(state);
		e.source = source;

		return e;

	} // ofState

	public static PlayerEvent ofProgress(WaveFilePlayer source, long seconds, int percent)
	{
		PlayerEvent e = new PlayerEvent();

		e.type = TYPE_PROGRESS;
		// value holds the line position in microseconds, despite the parameter name.
		e.value = new Long(seconds);
		e.extra = new Integer(percent);
		e.source = source;

		return e;

	} // ofProgress

	// The state code of a state event, else -1.
	public int getState()
	{
		if (type == TYPE_STATE)
			return ((Integer) value).intValue();

		return -1;

	} // getState

} // class
