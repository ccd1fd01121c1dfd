/*
 * Sets the recorder's mix level for RecorderPanel.micSource to soloSlider's value each time the
 * slider changes.
 */
package ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeSliderListener2 implements ChangeListener {
    final RecorderPanel owner;

    VolumeSliderListener2(RecorderPanel owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.audioRecorder.setMixLevel(RecorderPanel.micSource,
                owner.soloSlider.getValue());
    }
}
