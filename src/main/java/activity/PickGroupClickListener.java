/*
 * On Next, stores the selected group in the ScriptTask and under LAST_GROUP_SELECTED, so the timer
 * listener can restore it later. It then speaks MOUSE_CLICK, ends the activity and refreshes.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PickGroupClickListener implements ActionListener {
    final PickGroupActivity owner;

    PickGroupClickListener(PickGroupActivity pickGroupActivity) {
        this.owner = pickGroupActivity;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        owner.group.setGroup(owner.groupPicker.getSelectedGroup());
        owner.getSession().getControlState().putString("LAST_GROUP_SELECTED", owner.groupPicker.getSelectedGroup());
        owner.getSession().speak("MOUSE_CLICK");
        owner.deactivate();
        owner.refresh();
    }

}
