/*
 * Forwards each mouse click on the account radio button to SignOnDialog.onAccountDoubleClick,
 * which acts only on double clicks.
 */
package app.signon;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AccountDoubleClickListener extends MouseAdapter {

    final SignOnDialog dialog;

    AccountDoubleClickListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        dialog.onAccountDoubleClick(e);
    }

}
