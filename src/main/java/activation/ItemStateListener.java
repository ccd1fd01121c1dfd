/*
 * On every item selection change, the registration panel recomputes whether continuing is allowed.
 * The event itself is not passed on.
 */
package activation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateListener implements ItemListener {
    
    final GroupRegistrationPanel owner;
    
    ItemStateListener(GroupRegistrationPanel r) {
        owner = r;
    }

    public void itemStateChanged(ItemEvent e) {
        owner.updateContinueState();
    }
    
}
