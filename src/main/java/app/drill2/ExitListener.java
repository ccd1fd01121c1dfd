/*
 * Ends the whole Java process with exit status 0 whenever it receives an action event, whatever
 * its source.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {
  final UpdateNotifierPanel adaptee;

  ExitListener(UpdateNotifierPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    System.exit(0); 
  }
}
