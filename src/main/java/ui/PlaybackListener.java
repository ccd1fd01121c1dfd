/*
 * Handler that passes text actions to the audio panel's outside-click dismissal.
 */
package ui;

import app.ActionHandler;
import app.UiAction;

class PlaybackListener extends ActionHandler {
   final AudioPlayerPanel panel;

   PlaybackListener(AudioPlayerPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onText(UiAction action) {
      this.panel.dismissOnOutsideClick(action);
   }
}
