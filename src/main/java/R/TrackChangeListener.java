package R;

/**
 * Defines a listener for changes to an EventTrack.
 */

public class TrackChangeListener {
  public void onStateChanged( TrackChange event ) {}

  public void onTrackChanged( TrackChange event ) {}

  public void onEventChanged( TrackChange event ) {}
}
