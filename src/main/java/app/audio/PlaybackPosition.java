package app.audio;

import audio.capture.AudioCapture;

/** 
 * A PlaybackPosition is used to keep track of the time
 * position when the audio is played.  The PlaybackPosition
 * also remembers an offset that is added to the position.
 * PlaybackPosition is NOT thread-safe.
 */
public class PlaybackPosition
{
  private long offset= 0;
  private long position= 0;
  private AudioCapture source= null;
  private double rate= 0.0;

  public void setSource( AudioCapture source )
  {
    this.source= source;
  }

  public AudioCapture getSource()
  {
    return source;
  }

  public void reset()
  {
    // Clears only the position; the offset is kept.
    position= 0;
  }

  public void setPosition( long timeMillis )
  {
    position= timeMillis;
  }

  public long getPosition()
  {
    // E.g. position 1500 with offset 200 reports 1700.
    return position + offset;
  }

  public void setOffset( long offsetMillis )
  {
    offset= offsetMillis;
  }

  /**
   * Nothing here sets rate, so it stays 0.0.
   */
  public double getRate()
  {
    return rate;
  }
}
