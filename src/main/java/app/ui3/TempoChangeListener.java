/*
 * Passes each change event from the tempo slider to the owning TempoPanel's onSliderChanged
 * handler.
 */
package app.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TempoChangeListener implements ChangeListener {
    final TempoPanel tempoPanel;

    TempoChangeListener(final TempoPanel tempoPanel) {
        this.tempoPanel = tempoPanel;
    }

    public void stateChanged(ChangeEvent e) {
        tempoPanel.onSliderChanged(e);
    }
}
