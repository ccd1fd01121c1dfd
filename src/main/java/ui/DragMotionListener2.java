/*
 * Forwards every mouse drag on a RecorderPanel to its static dragTo handler, passing the panel and
 * the event.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragMotionListener2 extends MouseMotionAdapter {
    final RecorderPanel owner;

    DragMotionListener2(RecorderPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        RecorderPanel.dragTo(owner, event);
    }
}
