package app.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogForgotListener implements ActionListener {
  PasswordDialog target;

  /**
   * Forwards an ActionEvent to an object for processing.
   * Registration of the listener object should be implicit in the
   * construction of this object.
   *
   * @param dialog the object that handles the event.
   */

  DialogForgotListener(PasswordDialog dialog) {
    target = dialog;
  }

  /**
   * Forwards the event to the object's processing method.
   *
   * @param e information passed along from the component.
   */

  public void actionPerformed(ActionEvent e) {
    target.onForgot(e);
  }
}
