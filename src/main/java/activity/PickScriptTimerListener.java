/*
 * Runs once, 200 ms after the script picker appears. It reselects the script whose id was saved
 * under LAST_SCRIPTID_SELECTED, using -1 when none was saved. It then focuses the list and marks
 * the back button stopped.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.UiAction;

class PickScriptTimerListener implements ActionListener {
    final PickScriptActivity owner;

    PickScriptTimerListener(PickScriptActivity pickScriptActivity) {
        this.owner = pickScriptActivity;
    }

    public void actionPerformed(ActionEvent actionEvent) {

        owner.scriptPicker.selectById(owner.getSession().getControlState().getLong("LAST_SCRIPTID_SELECTED", -1));
        owner.scriptPicker.focusList();
        owner.getMixer().notifyComponentIndex(owner.backButton, UiAction.STATE_STOPPED);
    }

}
