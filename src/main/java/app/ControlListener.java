/*
 * Turns download events from the controller's cache flags into amplitude notifications for the
 * controller's listeners, and ignores download errors.
 */
package app;

import app.util.ControlEvent;
import app.util.DownloadListener;

class ControlListener extends DownloadListener {
  final PlaybackController controller;

  ControlListener(PlaybackController controller) {
    this.controller = controller;
  }

  @Override
  public void downloadProgress(ControlEvent ev) {
    controller.notifyAmplitude(ev.getProgress());
  }

  @Override
  public void downloadStatus(ControlEvent ev) {
    // Status code A2 reports a level of 50 and A3 reports 100; any other code sends nothing, while
    // progress values pass straight through.
    if (ev.matchesCode(ControlEvent.CODE_A2))
      controller.notifyAmplitude(50.0F);
    if (ev.matchesCode(ControlEvent.CODE_A3))
      controller.notifyAmplitude(100.0F);

  }

  @Override
  public void downloadError(ControlEvent ev) {
  }

}
