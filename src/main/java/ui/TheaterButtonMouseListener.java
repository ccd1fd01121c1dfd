/*
 * Forwards mouse enter, exit, press and release on a ToggleButton to its handlers. Those handlers
 * switch the cursor, run the glint, advance cycle frames and schedule deselection. Clicks fall
 * through to MouseAdapter's empty defaults.
 */
package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TheaterButtonMouseListener extends MouseAdapter {
    final ToggleButton owner;

    TheaterButtonMouseListener(ToggleButton ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
        this.owner.onMouseEntered(evt);
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        this.owner.onMouseExited(evt);
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        this.owner.onMousePressed(evt);
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        this.owner.onMouseReleased(evt);
    }
}
