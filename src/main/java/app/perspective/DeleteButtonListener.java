/*
 * Passes delete button clicks to the drill manager panel, which asks for confirmation and deletes
 * the selected item.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteButtonListener implements ActionListener {

    final DrillManagerPanel owner;

    DeleteButtonListener(DrillManagerPanel dmp) {
        owner = dmp;
    }

    public void actionPerformed(ActionEvent e) {
        owner.deleteDrill(e);
    }
}
