/*
 * Fired once by the button's non-repeating reset timer and clears selection, so a plain or cycle
 * button only flashes as pressed after release.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionResetListener implements ActionListener {
    final ToggleButton owner;

    SelectionResetListener(ToggleButton ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.owner.setSelected(false);
    }
}
