/*
 * Each action event flips the registration panel's continue button text between black and red.
 */
package activation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorToggleListener implements ActionListener {

    final GroupRegistrationPanel owner;
    
    ColorToggleListener(GroupRegistrationPanel root) {
        owner = root;
    }
    
    public void actionPerformed(ActionEvent e) {
        // This is a reference comparison with Color.black, so any other foreground, even an equal
        // Color object, counts as not black.
        if (owner.continueButton.getForeground() == Color.black) {
            owner.continueButton.setForeground(Color.red);
        } else {
            owner.continueButton.setForeground(Color.black);
        }
    }
}
