/*
 * Forwards every mouse click on the about panel to its dialog's closeOnClick, which hides the
 * dialog.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AboutCloseListener extends MouseAdapter {

    final AboutDialog dialog;

    AboutCloseListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        dialog.closeOnClick(e);
    }

}
