/*
 * Passes every key release it receives to the owning RegistrationPanel's enableRegisterIfComplete
 * check.
 */
package app.ui3;

import java.awt.event.KeyEvent;

class  ThirdFieldKeyForwarder extends java.awt.event.KeyAdapter {
  final RegistrationPanel owner;
  ThirdFieldKeyForwarder(RegistrationPanel owner) {
    this.owner = owner;
  }

  public void keyReleased(KeyEvent e) {
    owner.enableRegisterIfComplete(e);
  }
}
