/*
 * Flashes the dialog's Log-On button each time the half-second blink timer fires.
 */
package app.signon;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BlinkTimerListener implements ActionListener {

    final SignOnDialog dialog;

    BlinkTimerListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    /** Toggle the Log-On button colour between red and white */
    public void actionPerformed(ActionEvent e) {
        // Any colour other than red, including the black set when blinking stops, turns red on the
        // next tick.
        if (dialog.loginButton.getForeground() == Color.red) {
            dialog.loginButton.setForeground(Color.white);
        } else {
            dialog.loginButton.setForeground(Color.red);
        }
    }

}
