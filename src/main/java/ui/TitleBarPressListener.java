/*
 * Records the press point through onMousePressed so the drags that follow can measure their offset
 * from it.
 */
package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TitleBarPressListener extends MouseAdapter {
    final AudioPlayerFrame owner;

    TitleBarPressListener(AudioPlayerFrame ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        this.owner.onMousePressed(evt);
    }
}
