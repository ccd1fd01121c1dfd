/*
 * Event whose source is the Settings instance that notifyListeners reports as changed.
 */
package app.activation.ui;

import java.util.EventObject;

public class SettingsEvent
    extends EventObject {

  public SettingsEvent(Settings settings) {
    super(settings);
  }
}
