/*
 * On each glint animation tick, maps the worker's percent done (0 to 100) to the owning button's
 * glintAlpha (0.0 to 1.0) and repaints; for example, 50 gives 0.5.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GlintProgressListener implements ActionListener {
    final ToggleButton owner;

    GlintProgressListener(ToggleButton ownerIn)  {
        this.owner = ownerIn;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.owner.glintAlpha = this.owner.glintAnimation.getPercentDone() / 100.0F;
        this.owner.repaint();
    }
}
