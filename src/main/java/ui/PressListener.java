/*
 * Records where a press lands on the draggable label, which gives dragTo its reference point for
 * later drags.
 */
package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressListener extends MouseAdapter {
    final DraggableLabel label;

    PressListener(DraggableLabel label) {
        super();
        this.label = label;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        label.dragStart = e.getPoint();
    }
}
