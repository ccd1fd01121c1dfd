/*
 * Relays a click on the title bar's close button to AudioPlayerFrame.fireAction with the command
 * "closeButton", so the frame's own listeners decide what closing does.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
    final AudioPlayerFrame owner;

    CloseButtonListener(AudioPlayerFrame ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.owner.fireAction("closeButton");
    }
}
