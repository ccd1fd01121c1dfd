/*
 * Runs once, 200 ms after the group picker appears. It reselects the group saved under
 * LAST_GROUP_SELECTED, focuses the list and marks the back button idle.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.UiAction;

class PickGroupTimerListener implements ActionListener {
    final PickGroupActivity owner;

    PickGroupTimerListener(PickGroupActivity pickGroupActivity) {
        this.owner = pickGroupActivity;
    }

    public void actionPerformed(ActionEvent actionEvent) {

        owner.groupPicker.selectGroup(owner.getSession().getControlState().getString("LAST_GROUP_SELECTED"));
        owner.groupPicker.focusList();
        owner.getMixer().notifyComponentIndex(owner.backButton, UiAction.STATE_IDLE);
    }

}
