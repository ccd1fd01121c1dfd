package app.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Just forwards the event to the container for processing.
 */

class NextButtonListener implements ActionListener {
  OptionsPanel target;

  /**
   * Forwards an ActionEvent to an object for processing.
   * Registration of the listener object should be implicit in the
   * construction of this object.
   *
   * @param top the object that handles the event.
   */

  NextButtonListener(OptionsPanel top) {
    // Every event goes to this wizard, so it must be non-null before the button fires.
    target = top;
  }

  /**
   * Forwards the event to the topmost object.
   *
   * @param e information passed along from the component.
   */

  public void actionPerformed(ActionEvent e) {
    // The Next event is passed to the wizard without checking the event.
    target.onNext(e);
  }
}
