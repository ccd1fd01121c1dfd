/*
 * On Next, sets the ScriptTask's file to the selected key and saves the selected id under
 * LAST_SCRIPTID_SELECTED for the timer listener. It then speaks MOUSE_CLICK, ends the activity and
 * refreshes.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PickScriptClickListener implements ActionListener {
    final PickScriptActivity owner;

    PickScriptClickListener(PickScriptActivity pickScriptActivity) {
        this.owner = pickScriptActivity;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        owner.script.setFile(owner.scriptPicker.getSelectedKey());
        owner.getSession().getControlState().putLong("LAST_SCRIPTID_SELECTED", owner.scriptPicker.getSelectedId());
        owner.getSession().speak("MOUSE_CLICK");
        owner.deactivate();
        owner.refresh();
    }

}
