/*
 * Forwards clicks on the guest radio button to SignOnDialog.onGuestDoubleClick, which logs on
 * after a double click.
 */
package app.signon;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GuestDoubleClickListener extends MouseAdapter {

    final SignOnDialog dialog;

    GuestDoubleClickListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        dialog.onGuestDoubleClick(e);
    }

}
