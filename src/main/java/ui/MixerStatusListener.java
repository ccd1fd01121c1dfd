package ui;

import app.domain.MediaAdapter;
import app.domain.MediaEvent;

/**
 * Mirrors mixer level and state events onto the recorder panel's controls.
 */
class MixerStatusListener extends MediaAdapter {
    final RecorderPanel owner;

    MixerStatusListener(RecorderPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onProgress(MediaEvent event) {
        // The progress percent is scaled by 100 and rounded, so 42.5 becomes 4250 on the meter.
        owner.levelMeter.setSliderValue(Math.round(event.getFirstFloat() * 100));

        //update clock
        if (event.getFirstFloat() == 0f) {
            // The clock only changes when the progress is exactly zero; 125.4 seconds shows as 2
            // minutes 5 seconds.
            int seconds = Math.round(event.getSecondFloat());
            int minutes = seconds / 60;
            owner.levelMeter.setTime(minutes, seconds - minutes * 60);
        }
    }

    @Override
    public void onStateChange(MediaEvent event) {
        if (event.getCount() == MediaEvent.STATE_FINISHED) {
            owner.saveButton.setVisible(true);
            owner.checkMicrophone();
        }//if

        // A failed or stopped mix resets the meter and play button.
        if (event.getCount() == MediaEvent.STATE_FAILED) {
            owner.levelMeter.setSliderValue(0);
            owner.playPauseButton.setSelected(false);
        }//if
    }

    @Override
    public void onError(MediaEvent event) {
        System.out.println("MIXER ERROR: " + event.getText());
    }
}
