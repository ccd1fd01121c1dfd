/*
 * Forwards mouse releases on the tempo slider to TempoPanel.onSliderReleased, which refreshes the
 * numeric readout and best-score note once dragging ends.
 */
package app.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TempoMouseReleaseListener extends MouseAdapter {
    final TempoPanel tempoPanel;

    TempoMouseReleaseListener(final TempoPanel tempoPanel) {
        this.tempoPanel = tempoPanel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        tempoPanel.onSliderReleased(e);
    }
}
