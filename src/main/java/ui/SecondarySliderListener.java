/*
 * Sets the recorder's mix level for RecorderPanel.altMicSource to accSlider's value on every
 * change event.
 */
package ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SecondarySliderListener implements ChangeListener {
    final RecorderPanel owner;

    SecondarySliderListener(RecorderPanel owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.audioRecorder.setMixLevel(RecorderPanel.altMicSource,
                owner.accSlider.getValue());
    }
}
