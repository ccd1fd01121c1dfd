package app.audio;

import java.util.Vector;

public class RangeTracker
{
  Vector entries= new Vector();
  TimeRange current= null;
  int index= 0;

  private TimeRange entryAt( int i )
  {
    return (TimeRange)entries.elementAt( i );
  }

  /**
   * Entries must be added in rising timestamp order; each new one closes the previous range at its
   * own start.
   */
  public void add( long timestamp, double value, double limit )
  {
    if( entries.size() > 0 )
      entryAt( entries.size() - 1 ).end= timestamp;
    entries.addElement( new TimeRange( this, timestamp, value, limit ));
    // Resets the search hint since the list changed.
    index= 0;
  }

  public void update( long currentTime )
  {
    // check the time against the current range first
    if( current != null )
    {
      // Fast path: a time still inside the cached range needs no search.
      int check= current.compareTime( currentTime );
      if( check == 0 )
        return;              // in the last range, keep it
      // Time went backwards, so the cached index is no longer a lower bound.
      if( check < 0 )
        index= 0;            // restart the search at the first entry
    }
    // search for the range
    for( int i= index; i < entries.size(); i++ )
    {
      TimeRange t= entryAt( i );
      int check= t.compareTime( currentTime );

      // Entries are sorted, so a time before this start lies in a gap or before the first entry.
      if( check < 0 )
      {
        current= null;       // not in any time range
        return;
      }
      else if( check == 0 )
      {
        current= t;
        index= i;
        return;
      }
    }
  }

  /**
   * Returns -1 when no range covers the time.
   */
  public double getCurrentValue()
  {
    if( current == null )
      return -1;
    return current.value;
  }

  public double getCurrentLimit()
  {
    if( current == null )
      return -1;
    return current.limit;
  }

}
