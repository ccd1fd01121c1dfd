/*
 * Turns translator state changes into controller modes, appends every removed translator event to
 * the owner's recorded notes, and passes rename text on as a message from the translator.
 */
package app;

import app.domain.MidiEvents;

class NoteEventHandler extends ProfileAdapter {

    final PlaybackController owner;

    NoteEventHandler(PlaybackController owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(TranslatorEvent te) {

        // RUNNING is reported as MODE_START; RUNNING and STOPPED are tested separately, so any
        // other state value does nothing here.
        if (te.getInt() == FreqTranslator.RUNNING) {
            owner.notifyMode(PlaybackController.MODE_START);
        }

        if (te.getInt() == FreqTranslator.STOPPED) {
            // A stop that the translator was asked to make becomes MODE_FLUSH; any other STOPPED
            // report becomes MODE_STOP.
            if (owner.translator.isStopRequested()) {
                owner.notifyMode(PlaybackController.MODE_FLUSH);
            }
            else {
                owner.notifyMode(PlaybackController.MODE_STOP);
            }
        }

    }

    @Override
    public void onRemove(TranslatorEvent te) {
        // The dump is off unless the setting is true. A note-on prints its key and start tick, and
        // the note-off ends the same line with its tick, e.g. "MIDI Note #60: Time=480." then
        // ".960" gives "MIDI Note #60: Time=480..960".
        if (owner.settings.getAnalyzerBoolean("DumpPitchConversion", false)) {
            if (MidiEvents.isNoteOn(te.getEvent()))
                System.out.print("MIDI Note #" + MidiEvents.data1Of(te.getEvent()) + ": Time=" + te.getEvent().getTick() + ".");
            if (MidiEvents.isNoteOff(te.getEvent()))
                System.out.print("." + te.getEvent().getTick() + "\n");

        }

        // This runs whether or not the dump is on, so the setting only changes console output.
        owner.recordedNotes.addEvent(te.getEvent());
    }

    @Override
    public void onRename(TranslatorEvent te) {
        owner.notifyMessage(owner.translator, te.getString());
    }

}
