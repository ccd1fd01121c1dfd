/*
 * Runs the owning PictureViewer's animate routine each time the registered source fires an action.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayPauseListener implements ActionListener {
    final PictureViewer owner;

    PlayPauseListener(PictureViewer owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.animate();
    }
}
