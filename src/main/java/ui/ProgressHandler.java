/*
 * Passes every text action received by this ActionHandler straight to the owning PictureViewer's
 * handleCommand.
 */
package ui;

import app.ActionHandler;
import app.UiAction;

class ProgressHandler extends ActionHandler {
    final PictureViewer owner;

    ProgressHandler(PictureViewer owner) {
        this.owner = owner;
    }

    @Override
    public void onText(UiAction a) {
        owner.handleCommand(a);
    }
}
