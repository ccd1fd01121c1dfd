package app.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Events from this listener go to toggleYesSelection. SelectYesListener mirrors this by calling
 * toggleNoSelection.
 */
class SelectNoListener implements ActionListener {
  OptionsPanel target;

  /**
   * Forwards an ActionEvent to an object for processing.
   * Registration of the listener object should be implicit in the
   * construction of this object.
   *
   * @param dialog the object that handles the event.
   */

  SelectNoListener(OptionsPanel dialog) {
    target = dialog;
  }

  /**
   * Forwards the event to the object's toggleYesSelection listener function
   *
   * @param e information passed along from the component.
   */

  public void actionPerformed(ActionEvent e) {
    // The event is passed on unchanged; the wizard decides what to toggle.
    target.toggleYesSelection(e);
  }
}
