/*
 * Hides the viewer panel whenever its action fires; the event details are ignored.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogListener implements ActionListener {
    final ViewerPanel viewerPanel;

    HideDialogListener(ViewerPanel viewerPanel) {
        this.viewerPanel = viewerPanel;
    }

    public void actionPerformed(ActionEvent e) {
        viewerPanel.setVisible(false);
    }
}
