/*
 * Passes export button clicks to the drill manager panel's export handler, whose body is empty.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportButtonListener implements ActionListener {

    final DrillManagerPanel owner;

    ExportButtonListener(DrillManagerPanel dmp) {
        owner = dmp;
    }

    public void actionPerformed(ActionEvent e) {
        owner.handleExport(e);
    }
}
