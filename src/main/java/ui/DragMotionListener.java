/*
 * Passes each mouse drag to the owning ResizableIconLabel, whose dragTo moves its movable panel.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragMotionListener extends MouseMotionAdapter {
final ResizableIconLabel owner;

DragMotionListener(ResizableIconLabel owner) {
   this.owner = owner;
}
@Override
public void mouseDragged(MouseEvent e) {
   owner.dragTo(e);
}

}
