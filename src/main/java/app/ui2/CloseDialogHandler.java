/*
 * Sequencer listener that hides its RegistrarDialog each time onTrack fires, ignoring the event's
 * contents.
 */
package app.ui2;

import app.SequencerEvent;
import app.SequencerListener;

class CloseDialogHandler extends SequencerListener {

    final RegistrarDialog dialog;

    CloseDialogHandler(RegistrarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTrack(SequencerEvent e) {
        dialog.setVisible(false);
    }

}
