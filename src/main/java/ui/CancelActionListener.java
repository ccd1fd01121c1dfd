/*
 * Forwards a button action to the viewer panel by unlocking its hotspots; the event details are
 * ignored.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    final ViewerPanel viewerPanel;

    CancelActionListener(ViewerPanel viewerPanel) {
        this.viewerPanel = viewerPanel;
    }

    public void actionPerformed(ActionEvent e) {
        viewerPanel.unlockHotspots();
    }
}
