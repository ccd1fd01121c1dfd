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
    public void onLevel(MediaEvent event) {
        // The level is scaled by 100 and rounded, so 0.42 becomes 42 on the meter.
        owner.levelMeter.setLevel(Math.round(event.getLevel() * 100));

        //update clock
        if (event.getLevel() == 0f) {
            // The clock only changes when the level is exactly zero; 125.4 seconds shows as 2
            // minutes 5 seconds.
            int seconds = Math.round(event.getSeconds());
            int minutes = seconds / 60;
            owner.levelMeter.setTime(minutes, seconds - minutes * 60);
        }
    }

    @Override
    public void onState(MediaEvent event) {
        if (event.getState() == MediaEvent.STATE_FINISHED) {
            owner.saveButton.setVisible(true);
            owner.checkMicrophone();
        }//if

        // The non-short-circuit OR tests both states; stopped or paused resets the meter and play
        // button.
        if (event.getState() == MediaEvent.STATE_STOPPED | event.getState() == MediaEvent.STATE_PAUSED) {
            owner.levelMeter.setLevel(0);
            owner.playPauseButton.setSelected(false);
        }//if
    }

    @Override
    public void onError(MediaEvent event) {
        System.out.println("MIXER ERROR: " + event.getMessage());
    }
}
