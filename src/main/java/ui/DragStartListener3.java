/*
 * Stores where a mouse press lands on the owning ResizableIconLabel, the point that dragTo
 * measures drag offsets from.
 */
package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragStartListener3 extends MouseAdapter {
final ResizableIconLabel owner;

DragStartListener3(ResizableIconLabel owner) {
   this.owner = owner;
}
@Override
public void mousePressed(MouseEvent e) {
   owner.pressPoint=e.getPoint();
}

}
