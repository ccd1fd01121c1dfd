/*
 * Action listener that tears down the viewer's 3D view and then refreshes the panel, in that
 * order.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewerRefreshListener implements ActionListener {


    final Viewer3DPanel viewer;

    ViewerRefreshListener(Viewer3DPanel vPnl) {
        viewer = vPnl;
    }

    public void actionPerformed(ActionEvent e) {
        viewer.deactivate();
        viewer.refresh();

    }

}
