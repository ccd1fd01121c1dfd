/*
 * Passes import button clicks to the drill manager panel, which asks for a file, imports it and
 * reloads the list.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportButtonListener implements ActionListener {

    final DrillManagerPanel owner;

    ImportButtonListener(DrillManagerPanel dmp) {
        owner = dmp;
    }

    public void actionPerformed(ActionEvent e) {
        owner.importDrill(e);
    }
}
