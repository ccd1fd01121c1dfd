/*
 * Pushes the instrument chosen when the selection view closes into the owner's note names,
 * detector queue and event store, and saves its name as the "Instrument" preference.
 */
package app;

import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.domain.Instrument2;

class InstrumentSelectHandler extends ScriptListener {

    final PlaybackController owner;

    InstrumentSelectHandler(PlaybackController owner) {
        this.owner = owner;

    }


    @Override
    public void onClose(ScriptEvent se)
    {
        Instrument2 ins = se.getView().getSelectedSong();

        owner.noteNames.setInstrument(ins);
        owner.detectorQueue.setParameterOverride(ins);
        owner.eventStore.setEnvelope(ins);
        // Null still reaches the three setters above; only the preference write is skipped.
        if (ins != null)
            owner.settings.setPreferenceString("Instrument", ins.getName());

    }
}
