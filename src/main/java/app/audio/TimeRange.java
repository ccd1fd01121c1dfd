/*
 * Half-open time interval [start, end) that carries a value and a limit; end stays at
 * Long.MAX_VALUE until RangeTracker.add sets it to the next start.
 */
package app.audio;

class TimeRange
{
  long start;
  long end;
  double value;
  double limit;
  final RangeTracker owner;

  public TimeRange( RangeTracker owner, long start, double value, double upper )
  {
    this.owner= owner;
    this.start= start;
    this.end= Long.MAX_VALUE;
    this.value= value;
    this.limit= upper;
  }

  /**
   * For start 100 and end 200, a time of 99 gives -1, 150 gives 0 and 200 gives +1.
   */
  public int compareTime( long time )
  {
    if( time < start )
    {
      return -1;
    }
    else if( time >= end )
    {
      return +1;
    }
    else
    {
      return 0;
    }
  }
}
