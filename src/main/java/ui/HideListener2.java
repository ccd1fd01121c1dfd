/*
 * Hides the owning PictureViewer whenever the control it is attached to fires an action.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideListener2 implements ActionListener {
    final PictureViewer owner;

    HideListener2(PictureViewer owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
    }
}
