/*
 * Turns a maximize-button click into toggleMaximize, which maximizes or restores depending on the
 * owner's current maximized flag.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaximizeButtonListener implements ActionListener {
    final AudioPlayerFrame owner;

    MaximizeButtonListener(AudioPlayerFrame ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.owner.toggleMaximize(evt);
    }
}
