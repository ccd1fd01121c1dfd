package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the continue button press to the registration panel's continue handler with the event.
 */
class ContinueListener implements ActionListener {
        
    final GroupRegistrationPanel owner;
    
    ContinueListener(GroupRegistrationPanel owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.owner.onContinue(e);
    }
}
