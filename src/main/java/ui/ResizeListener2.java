/*
 * Rescales the draggable label's icon each time the label is resized, so the picture fills its new
 * size.
 */
package ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener2 extends ComponentAdapter {
    ResizeListener2(DraggableLabel theLabel) {
        label = theLabel;
    }

    final DraggableLabel label;

    @Override
    public void componentResized(ComponentEvent e) {
        this.label.rescaleIcon();
    }

}
