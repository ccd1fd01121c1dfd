/*
 * Forwards each mouse-drag event to the panel's dragWindow method, which can use the offset that
 * the press listener stores.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragListener extends MouseMotionAdapter {
    final AudioPlayerPanel window;

    DragListener(AudioPlayerPanel audioPlayerPanel) {
        super();
        window = audioPlayerPanel;
    }

    public void mouseDragged(MouseEvent mouseevent) {
        window.dragWindow(mouseevent);
    }
}
