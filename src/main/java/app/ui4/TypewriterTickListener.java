/*
 * Each firing of AccuracyPanel's 40 ms timer types one more character through typeNextChar.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TypewriterTickListener implements ActionListener {
  final AccuracyPanel owner;
  
  TypewriterTickListener(AccuracyPanel owner_) {
    owner = owner_;
  }

  public void actionPerformed(ActionEvent e) {
    owner.typeNextChar();
  }
}
