/*
 * Each time the listened component is resized, asks the owning PictureViewer to update its border
 * from the event.
 */
package ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener3 extends ComponentAdapter {
    final PictureViewer owner;

    ResizeListener3(PictureViewer owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        owner.updateBorder(e);
    }
}
