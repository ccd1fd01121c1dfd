package app.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Just forwards the event to handler for processing.
 */

class SelectYesListener implements ActionListener {
  /**
   * Events from this listener go to toggleNoSelection. SelectNoListener mirrors this by calling
   * toggleYesSelection.
   */
  OptionsPanel target;

  /**
   * Forwards an ActionEvent to an object for processing.
   * Registration of the listener object should be implicit in the
   * construction of this object.
   *
   * @param panel the object that handles the event.
   */

  SelectYesListener(OptionsPanel panel) {
    target = panel;
  }

  /**
   * Forwards the event to the object's toggleNoSelection listener function
   *
   * @param e information passed along from the component.
   */

  public void actionPerformed(ActionEvent e) {
    // The event is passed on unchanged; the wizard decides what to toggle.
    target.toggleNoSelection(e);
  }
}
