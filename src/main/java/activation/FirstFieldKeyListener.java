/*
 * After each key release in the component it is attached to, the registration panel recomputes
 * whether continuing is allowed.
 */
package activation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirstFieldKeyListener extends KeyAdapter {
        
    final GroupRegistrationPanel owner;
    
    FirstFieldKeyListener(GroupRegistrationPanel r) {
        owner = r;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        owner.updateContinueState();
    }
}
