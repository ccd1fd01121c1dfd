/*
 * Passes every action event to the owning LogonStep as a call to onSubmit, ignoring the event's
 * details.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivityExitListener implements ActionListener {
    final LogonStep owner;

    ActivityExitListener(LogonStep panel) {
        this.owner = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
         owner.onSubmit();
    }

}
