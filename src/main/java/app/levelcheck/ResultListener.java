/*
 * Relays sequencer events to a ToneQualityPanel: on each onStart event, it passes the event's
 * pitch record to handleRecord for scoring.
 */
package app.levelcheck;

import app.SequencerEvent;
import app.SequencerListener;

class ResultListener extends SequencerListener {
  final ToneQualityPanel owner;

  ResultListener( ToneQualityPanel owner ) {
    this.owner = owner;
  }

  @Override
  public void onStart( SequencerEvent ev ) {
    owner.handleRecord( ev.getPitch() );
  }
}
