/*
 * Turns player messages into controller actions. The playing, paused and stopped states send the
 * matching ACTION_ codes. A new sequencer gets the sync offset re-applied and the player reset
 * before ACTION_START_SEQUENCER is sent. Updates send ACTION_REWIND, and text is relayed as a
 * sequencer message.
 */
package app;

import javax.sound.midi.Sequencer;
import app.domain.MidiEvents;
import R.MidiPlayer;
import R.PlayerMessage;
import R.PlayerMessageListener;

class TransportHandler extends PlayerMessageListener {

    final PlaybackController owner;

    TransportHandler(PlaybackController owner) {
        this.owner = owner;

    }

    @Override
    public void onState(PlayerMessage t)
    {
        int state = t.getState();
        // This is cleared on every state message, including one that matches none of the three
        // states, so the last tick seen does not carry across a state change.
        owner.lastTick = -1;

        if (state == MidiPlayer.STATE_PLAYING)
            owner.sendSequencerEvent(SequencerEvent.ACTION_PLAY);
        if (state == MidiPlayer.STATE_PAUSED)
            owner.sendSequencerEvent(SequencerEvent.ACTION_PAUSE);
        if (state == MidiPlayer.STATE_STOPPED)
            owner.sendSequencerEvent(SequencerEvent.ACTION_STOP);
    }

    @Override
    public void onSequencer(PlayerMessage t)
    {
        Sequencer sequencer = owner.sequencer.getSequencer();
        // The sync offset is held in milliseconds. It is converted using the sequencer just
        // fetched, because the number of ticks in a given time depends on that sequencer.
        owner.midiPlayer.setOffset(MidiEvents.millisToTicks(sequencer, owner.syncOffset));

        owner.midiPlayer.reset();
        owner.sendSequencerEvent(SequencerEvent.ACTION_START_SEQUENCER);

    }

    @Override
    public void onText(PlayerMessage t)
    {
        owner.notifyMessage(owner.sequencer, t.getText());
    }

    @Override
    public void onUpdate(PlayerMessage t)
    {
        owner.sendSequencerEvent(SequencerEvent.ACTION_REWIND);
    }
}
