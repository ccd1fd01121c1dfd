package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Keeps the scaled icon updated while the show animation runs. */
class IconRefreshListener implements ActionListener {
    final ToggleButton owner;

    IconRefreshListener(ToggleButton ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Ticks that arrive after the show animation finishes are ignored, so the scaled icon
        // stops changing.
        if (!this.owner.pressAnimation.isFinished()) {
            this.owner.updateScaledIcon();
        }
    }
}
