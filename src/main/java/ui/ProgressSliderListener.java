/*
 * Copies micSlider's current value into the recorder's volume on every change event from the
 * slider.
 */
package ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ProgressSliderListener implements ChangeListener {
    final RecorderPanel owner;

    ProgressSliderListener(RecorderPanel owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.audioRecorder.setVolume(owner.micSlider.getValue());
    }
}
