/*
 * Key-binding action that forwards an arrow key event to the viewer's 3D field view, and does
 * nothing while no view exists.
 */
package app.drill2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ArrowKeyAction extends AbstractAction {

    final Viewer3DPanel viewer;

    ArrowKeyAction(Viewer3DPanel pnl, String name) {
        super(name);

        viewer = pnl;
    }

    public void actionPerformed(ActionEvent e) {
        if (viewer.fieldWindow != null) {
            viewer.fieldWindow.handleKeyCommand(e);
        }
    }
}
