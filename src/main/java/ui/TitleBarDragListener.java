/*
 * Passes each mouse drag on the title bar panel to dragWindow, which moves the dialog or frame
 * relative to the press point.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class TitleBarDragListener extends MouseMotionAdapter {
    final AudioPlayerFrame owner;

    TitleBarDragListener(AudioPlayerFrame ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void mouseDragged(MouseEvent evt) {
        this.owner.dragWindow(evt);
    }
}
