/*
 * Stores the mouse press point, in the pressed component's coordinates, as the panel's drag offset
 * for later drag handling.
 */
package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragStartListener extends MouseAdapter {
    final AudioPlayerPanel window;

    DragStartListener(AudioPlayerPanel audioPlayerPanel) {
        super();
        window = audioPlayerPanel;
    }

    public void mousePressed(MouseEvent mouseevent) {
        window.dragOffset = mouseevent.getPoint();
    }
}
