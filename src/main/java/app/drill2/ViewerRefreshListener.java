package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the viewer by deactivating it first, so its window is torn down and rebuilt.
 */
class ViewerRefreshListener implements ActionListener {


    final ViewerPlugin viewer;

    ViewerRefreshListener(ViewerPlugin vPnl) {
        viewer = vPnl;
    }

    public void actionPerformed(ActionEvent e) {
        viewer.deactivate();
        viewer.refresh();

    }

}
