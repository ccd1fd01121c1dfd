/*
 * Sends mouse drags on a draggable label to its dragTo method, which moves the label's panel.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragListener2 extends MouseMotionAdapter {
    DragListener2(DraggableLabel label) {
        super();
        this.label = label;
    }

    final DraggableLabel label;

    @Override
    public void mouseDragged(MouseEvent e) {
        label.dragTo(e);
    }
}
