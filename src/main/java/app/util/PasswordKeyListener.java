package app.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Only key releases are forwarded. Presses and typed keys fall through to KeyAdapter's empty
 * methods.
 */
class PasswordKeyListener extends KeyAdapter {
  OptionsPanel target;

  /**
   * Forwards an KeyEvent to an object for processing.
   * Registration of the listener object should be implicit in the
   * construction of this object.
   *
   * @param top the object that handles the event.
   */

  PasswordKeyListener(OptionsPanel top) {
    target = top;
  }

  /**
   * Forwards the event to the topmost object.
   *
   * @param e information passed along from the component.
   */

  @Override
  public void keyReleased(KeyEvent e) {
    // The password handler runs once per released key.
    target.onPasswordChanged(e);
  }
}
