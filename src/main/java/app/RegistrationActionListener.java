/*
 * Forwards each action event from the registration panel to
 * RegistrationController.onRegistrationAction, which picks the action by command prefix.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegistrationActionListener implements ActionListener {

    final RegistrationController owner;

    RegistrationActionListener(RegistrationController owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.onRegistrationAction(event);
    }
}
