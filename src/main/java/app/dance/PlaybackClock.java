package app.dance;

import app.audio.PlaybackPosition;
import R.MidiPlayer;
import audio.capture.AudioCapture;

/**
 * Takes its time signal from the sequencer. While the sequencer's tick
 * position has not changed since the last query, the position is advanced
 * by a frame offset estimated from the tick rate and the buffer duration.
 */
public class PlaybackClock extends PlaybackPosition
{
  /**
   * Source of tick position and tick rate; only the one-argument constructor sets it, and every
   * query dereferences it.
   */
  private MidiPlayer timer = null;
  private long position2 = -1;
  private long lastSourceTime = -1;
  private double rate2 = 0.0d;
  private int frameOffset=0;

  public PlaybackClock() {}

  public PlaybackClock(MidiPlayer timer)
  {
    this.timer = timer;
  }

  /**
   * The buffer will be interpreted using the sequencer's current
   * position and a rate given by the capture buffer's size. 
   */
  @Override
  public void setSource(AudioCapture wave)
  {
    super.setSource(wave);
    reset();
  }

  /**
   * Recomputes the frame offset from the source and clears the cached positions.
   */
  @Override
  public void reset()
  {
    // The offset is ticks-per-unit times buffer duration, e.g. a rate of 0.5 and a 40 ms buffer
    // give an offset of 20.
    super.reset();
    if (getSource() != null)
    {
      rate2 = getSource().getBufferDurationMs();
      // intValue truncates toward zero, so a product below 1 gives an offset of 0 and the position
      // stops advancing between sequencer updates.
      frameOffset = new Double(timer.getTickRate()*rate2).intValue();
    }
    // Both caches start at -1, so the next query always takes the sequencer position as is.
    position2 = -1;
    lastSourceTime = -1;
  }

  @Override
  public long getPosition()
  {
    // In wave-sync playback the sequencer position is used directly, with no extrapolation.
    if (timer.isWaveSyncPlaying())
    {
      setPosition(timer.getTickPosition());
      return super.getPosition();
    }

    long p = timer.getTickPosition();

    // An unchanged tick means the sequencer has not updated, so the cached position steps forward
    // by one frame offset per query.
    if (p == lastSourceTime)
    {
      position2 += frameOffset;
    }
    else
    {
      lastSourceTime = p;
      position2 = p;
    }

    setPosition(position2);
    return super.getPosition();
  }

  @Override
  public double getRate()
  {
    return timer.getTickRate();
  }
}
