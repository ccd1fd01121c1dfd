/*
 * Passes its size to RecordQueue and overrides nothing else.
 */
package app.audio;

import app.util.RecordQueue;

public class ControlSerializer extends RecordQueue
{
  public ControlSerializer( int size )
  {
    super( size );
  }
}
