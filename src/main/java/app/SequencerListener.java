/*
 * Gives a do-nothing callback for each sequencer notification, so a subclass overrides only the
 * ones it needs and inherits no-ops for the rest. Inside a callback, reading a SequencerEvent
 * getter for a different kind yields that getter's sentinel.
 */
package app;

public class SequencerListener {
    public void onReset(SequencerEvent e)
    {
    }

    public void onIndex(SequencerEvent e)
    {
    }

    public void onStart(SequencerEvent e)
    {
    }


    public void onTrack(SequencerEvent e)
    {
    }

    public void onTick(SequencerEvent e)
    {
    }

    public void onNote(SequencerEvent e)
    {
    }

    public void onScale(SequencerEvent e) {
    }

    public void onModel(SequencerEvent e) {
    }

    public void onNoteLength(SequencerEvent e) {
    }

    public void onDetail(SequencerEvent e)
    {
    }

    public void onVolume(SequencerEvent e)
    {
    }

    public void onPitch(SequencerEvent e)
    {
    }

    public void onLabel(SequencerEvent e)
    {
    }

    public void onCount(SequencerEvent e)
    {
    }

    public void onMidiEvent(SequencerEvent e)
    {
    }
}
