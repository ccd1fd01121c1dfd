/*
 * Turns media events into updates of the audio panel's waveform and buttons. Progress floats are
 * scaled by 100 and rounded; state changes show controls, reset the slider on either kind of stop,
 * and start a delayed initializer for a prepared source when the panel's flag asks for it.
 */
package ui;

import app.domain.MediaAdapter;
import app.domain.MediaEvent;

class PlayerEventHandler extends MediaAdapter {
   final AudioPlayerPanel panel;

   PlayerEventHandler(AudioPlayerPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onLoadProgress(MediaEvent event) {
      // Example: a first float of 0.257 becomes 25.7 and rounds to 26.
      int scaled = Math.round(event.getFirstFloat() * 100.0F);
      this.panel.waveform.setProgress(scaled);
   }

   @Override
   public void onProgress(MediaEvent event) {
      int scaled = Math.round(event.getFirstFloat() * 100.0F);
      this.panel.waveform.setSliderValue(scaled);
      // The time is set only when progress is exactly zero, taking the second float as seconds:
      // 125.4 rounds to 125, shown as 2 minutes 5 seconds.
      if (event.getFirstFloat() == 0.0F) {
         int totalSeconds = Math.round(event.getSecondFloat());
         int minutes = totalSeconds / 60;
         this.panel.waveform.setTime(minutes, totalSeconds - minutes * 60);
      }

   }

   @Override
   public void onStateChange(MediaEvent event) {
      if (event.getCount() == MediaEvent.PLAYING) {
         this.panel.playPauseButton.setVisible(true);
         this.panel.rewindButton.setVisible(true);
         this.panel.loopButton.setVisible(true);
      }

      // The flag is cleared first so the slowed copy is remade once per newly prepared source.
      if (event.getCount() == MediaEvent.PREPARED && this.panel.skipNext) {
         this.panel.skipNext = false;
         new DelayedInitializer(this.panel);
      }

      // An error stop and a full stop both rewind the slider and unselect the play button.
      if (event.getCount() == MediaEvent.STOPPED_BECAUSE_ERROR) {
         this.panel.waveform.setSliderValue(0);
         this.panel.playPauseButton.setSelected(false);
      }

      if (event.getCount() == MediaEvent.STOPPED_COMPLETELY) {
         this.panel.waveform.setSliderValue(0);
         this.panel.playPauseButton.setSelected(false);
      }

      if (event.getCount() == MediaEvent.LOADED) {
         // 10000 is passed as is, without the scaling by 100 used for load progress.
         this.panel.waveform.setProgress(10000);
         // Solo is offered only when the panel marks the file as different.
         this.panel.soloButton.setVisible(this.panel.differentFile);
         this.panel.speedButton.setVisible(true);
      }

   }

   @Override
   public void onError(MediaEvent event) {
      this.panel.showAudioError(event);
   }
}
