package R;

/**
 * Holds a min/max range that is clamped to 0 and 128 when expanded.
 */
public class ClampedRange
{
	// Lower bound.
	public int min;

	// Upper bound.
	public int max;

	// The upper and lower limits are initialized to the given values.
	public ClampedRange(int min, int max)
	{
		this.max = max;
		this.min = min;

	} // ClampedRange

	// Widen the range by factor on both sides, clamped to 0 and 128.
	public ClampedRange expand(int factor)
	{
		// Clamping applies only to the new range; min and max of this object are left unchanged.
		return new ClampedRange(Math.max(min - factor, 0), Math.min(max + factor, 128));

	} // expand

} // class
