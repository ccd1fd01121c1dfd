/*
 * Starts a RecorderPanel drag: each mouse press goes to the static beginDrag handler with the
 * panel.
 */
package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressListener2 extends MouseAdapter {
    final RecorderPanel owner;

    PressListener2(RecorderPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        RecorderPanel.beginDrag(owner, event);
    }
}
