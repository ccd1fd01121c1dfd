/*
 * Passes each text action this handler receives to RecorderPanel.onStatus, together with the
 * owning panel.
 */
package ui;

import app.ActionHandler;
import app.UiAction;

class PlaybackEventHandler extends ActionHandler {
    final RecorderPanel owner;

    PlaybackEventHandler(RecorderPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onText(UiAction action) {
        RecorderPanel.onStatus(owner, action);
    }
}
