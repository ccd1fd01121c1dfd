/*
 * Hides the owning PictureViewer as soon as a mouse button is pressed on the listened component.
 */
package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressHideListener extends MouseAdapter {
    final PictureViewer owner;

    PressHideListener(PictureViewer owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.setVisible(false);
    }
}
