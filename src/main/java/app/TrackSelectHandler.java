/*
 * On reset, selects in the MIDI source's song list the instrument of the project's selected
 * profile, or null when no profile is selected.
 */
package app;

import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.domain.Instrument2;
import app.profile.Profile;

class TrackSelectHandler extends ScriptListener {

    final PlaybackController owner;

    TrackSelectHandler(PlaybackController owner) {
        this.owner = owner;

    }

    @Override
    public void onReset(ScriptEvent se)
    {
        Profile profile = se.getProject().getSelectedItem();
        // This stays null without a profile, and select is still called with it.
        Instrument2 school = null;
        if (profile != null)
            school = profile.getSchool();

        owner.midiSource.getSongs().select(school);
    }
}
