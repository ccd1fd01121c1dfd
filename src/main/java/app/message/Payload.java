/*
 * Wraps one Record, String, Instrument2 or boxed int in a single field; each getter casts it back,
 * so the getter must match the constructor used.
 */
package app.message;

import app.audio.Record;
import app.domain.Instrument2;

/**
 * A container object for PayloadListener methods
 */

public class Payload
{
  private Object value;

  public Payload( Record record )
  {
    value= record;
  }

  public Payload( String s )
  {
    value= s;
  }

  public Payload( Instrument2 instrument )
  {
    value= instrument;
  }

  public Payload( int i )
  {
    value= new Integer( i );
  }

  public Record getSample()
  {
    return (Record)value;
  }

  public String getText()
  {
    return (String)value;
  }
}
