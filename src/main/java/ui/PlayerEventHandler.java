package ui;

import app.domain.MediaAdapter;
import app.domain.MediaEvent;

/**
 * Relays media events from the player into the panel's waveform and buttons.
 */
class PlayerEventHandler extends MediaAdapter {
   final AudioPlayerPanel panel;

   PlayerEventHandler(AudioPlayerPanel panel) {
      this.panel = panel;
   }

   /**
    * Progress arrives as a fraction and is scaled by 100, so 0.5 becomes 50.
    */
   @Override
   public void onLoadProgress(MediaEvent event) {
      int scaled = Math.round(event.getProgress() * 100.0F);
      this.panel.waveform.setLoadProgress(scaled);
   }

   @Override
   public void onPlayProgress(MediaEvent event) {
      int scaled = Math.round(event.getProgress() * 100.0F);
      this.panel.waveform.setPlayProgress(scaled);
      // Time is only shown when playback progress is exactly zero, so it is set once at the start.
      if (event.getProgress() == 0.0F) {
         int totalSeconds = Math.round(event.getSeconds());
         // Splits seconds into minutes and seconds, e.g. 125 becomes 2 and 5.
         int minutes = totalSeconds / 60;
         this.panel.waveform.setTime(minutes, totalSeconds - minutes * 60);
      }

   }

   @Override
   public void onStateChanged(MediaEvent event) {
      if (event.getState() == MediaEvent.READY) {
         this.panel.playButton.setVisible(true);
         this.panel.stopButton.setVisible(true);
         this.panel.muteButton.setVisible(true);
      }

      // The flag is cleared first so the installer prompt appears once per unavailable state.
      if (event.getState() == MediaEvent.UNAVAILABLE && this.panel.skipNext) {
         this.panel.skipNext = false;
         new InstallerPromptAction(this.panel);
      }

      if (event.getState() == MediaEvent.STOPPED) {
         this.panel.waveform.setPlayProgress(0);
         this.panel.playButton.setSelected(false);
      }

      if (event.getState() == MediaEvent.FINISHED) {
         this.panel.waveform.setPlayProgress(0);
         this.panel.playButton.setSelected(false);
      }

      if (event.getState() == MediaEvent.LOADED) {
         // Load progress is set to 10000, not 100 as the scaled progress would give.
         this.panel.waveform.setLoadProgress(10000);
         // Save is offered only when the panel marks the file as different.
         this.panel.saveButton.setVisible(this.panel.differentFile);
         this.panel.deleteButton.setVisible(true);
      }

   }

   @Override
   public void onMessage(MediaEvent event) {
      this.panel.handleMediaEvent(event);
   }
}
