/*
 * Called on each tick of the maximize/normalize worker; moves the owning frame one step along its
 * bounds animation through animateBounds.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaximizeAnimationListener implements ActionListener {
    final AudioPlayerFrame owner;

    MaximizeAnimationListener(AudioPlayerFrame ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.owner.animateBounds();
    }
}
