/*
 * Passes drill list selection changes to the panel, which enables the delete and export buttons
 * only while an item is selected.
 */
package app.perspective;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DrillListSelectionListener implements ListSelectionListener {

    final DrillManagerPanel owner;

    DrillListSelectionListener(DrillManagerPanel dmp) {
        owner = dmp;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons(e);
    }
}
