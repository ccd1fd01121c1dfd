/*
 * Relays selection changes of the server combo box to SignOnDialog, which then enables the Save
 * button.
 */
package app.signon;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ServerChangeListener implements ItemListener {

    final SignOnDialog dialog;

    ServerChangeListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        dialog.onServerChanged(e);
    }

}
