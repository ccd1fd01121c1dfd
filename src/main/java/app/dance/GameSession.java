/*
 * Holds the song selection, pad input and keypad direction map for the dance game. init() creates
 * all three and must run before any getter is used.
 */
package app.dance;

import app.PlaybackController;
import app.domain.Instrument2;

/**
 * Deals with songs and pads, the core dependencies of the Dance game. 
 */
public class GameSession
{
  private SongSelection songs;
  private PadInput pad;
  private PadDirections flags;

  public void init(PlaybackController config)
  {
    songs = new SongSelection(config);
    pad = new PadInput();
    flags = new PadDirections();
  }

  public SongSelection getSongs()
  {
    return songs;
  }

  public Instrument2 getCurrentSong()
  {
    return songs.getSelectedSong();
  }

  public PadInput getPad()
  {
    return pad;
  }

  public boolean isPadConnected()
  {
    return pad.isAvailable();
  }

  public PadDirections getFlags()
  {
    return flags;
  }
}
