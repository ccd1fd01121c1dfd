/*
 * Handles Next in the instrument picker. It selects the track at list index plus one and the
 * data-source group with the picked title, then refreshes and drops the picker reference.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InstrumentPickListener implements ActionListener {
    final MidiFileActivity owner;

    InstrumentPickListener(MidiFileActivity activity) {
        this.owner = activity;
    }

    public void actionPerformed(ActionEvent actionEvent) {

        owner.player.setSelectedTrack(owner.instrumentPicker.getSelectedIndex()
                + 1);
        owner.getDataSource().selectByTitle(owner.instrumentPicker.getSelectedGroup());
        owner.refresh();
        owner.instrumentPicker = null;
    }

}
