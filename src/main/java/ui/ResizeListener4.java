/*
 * Rescales the owning ResizableIconLabel's icon each time the label is resized.
 */
package ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener4 extends ComponentAdapter {
final ResizableIconLabel owner;
ResizeListener4(ResizableIconLabel owner) {
   this.owner = owner;
}
@Override
public void componentResized(ComponentEvent e) {
   owner.rescaleIcon();
}

}
