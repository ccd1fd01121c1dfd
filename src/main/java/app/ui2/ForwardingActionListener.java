/*
 * Passes every action it receives to onExit on the LicenseDialog given at construction.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

    final LicenseDialog target;

    ForwardingActionListener(LicenseDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.onExit(e);
    }

}
