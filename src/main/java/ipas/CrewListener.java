/*
 * Passes sequencer callbacks from the controller into the main frame. Labels become crew error
 * dialogs, detail events drive the tuner, and notes fill the accuracy panel. Tick events reapply
 * the theme, and volume amounts go to the action forwarder.
 */
package ipas;

import app.PlaybackController;
import app.SequencerEvent;
import app.SequencerListener;

/**
 * listens for sequencer events from the controller
 */

class CrewListener
    extends SequencerListener {
  final MainFrame mainFrame;

  CrewListener(MainFrame frame) {
    mainFrame = frame;
  }

  @Override
  public void onLabel(SequencerEvent payload) {
    mainFrame.showCrewError(payload);
  }

  @Override
  public void onDetail(SequencerEvent payload) {
    mainFrame.updateTuner(payload);
  }

  @Override
  public void onNote(SequencerEvent payload) {
    if (payload.getTrack() != null && mainFrame.scriptSession != null ) {
      // Elapsed session time is in milliseconds, so dividing by 60000 gives whole minutes; 150000
      // ms becomes 2.
      payload.getTrack().elapsedMinutes = new Long(mainFrame.scriptSession.getElapsedTime()/60000L).intValue();
    }

    mainFrame.accuracyPanel.setResult(payload.getTrack());
  }

  @Override
  public void onNoteLength(SequencerEvent payload) {
    // Any event index other than the start mode hides the tuner.
    mainFrame.tunerPanel.setVisible(payload.getIndex() == PlaybackController.MODE_START);
  }

  @Override
  public void onTick(SequencerEvent payload) {
    mainFrame.applyTheme(payload.getPlayer());
  }


/**
 * forward the event amount to the action forwarder
 *
 * @param payload SequencerEvent
 */
  @Override
  public void onVolume(SequencerEvent payload) {
    mainFrame.actionForwarder.forward(payload.getAmount());
  }
}
