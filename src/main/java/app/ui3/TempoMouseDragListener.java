/*
 * Forwards every mouse drag on the tempo slider to TempoPanel.onSliderDragged, which refreshes the
 * numeric readout and best-score note while dragging.
 */
package app.ui3;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class TempoMouseDragListener extends MouseMotionAdapter {
    final TempoPanel tempoPanel;

    TempoMouseDragListener(final TempoPanel tempoPanel) {
        this.tempoPanel = tempoPanel;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        tempoPanel.onSliderDragged(e);
    }
}
