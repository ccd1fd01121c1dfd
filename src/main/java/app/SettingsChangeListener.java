/*
 * Rereads the sound effect and proxy preferences on the controller whenever the settings file
 * reports a change.
 */
package app;

import app.activation.ui.SettingsEvent;
import app.activation.ui.SettingsListener;

class SettingsChangeListener extends SettingsListener {
  final PlaybackController controller;

  SettingsChangeListener(PlaybackController controller) {
    this.controller = controller;
  }

  @Override
  public void settingsChanged(SettingsEvent ev) {
    controller.refreshSettings();
  }
}
