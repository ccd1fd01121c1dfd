/*
 * Routes the start button's clicks to ToneQualityPanel.handleButton, which decides whether to
 * begin or cancel a test.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartButtonListener implements ActionListener {
  final ToneQualityPanel owner;

  StartButtonListener( ToneQualityPanel owner ) {
    this.owner = owner;
  }

  public void actionPerformed( ActionEvent ev ) {
    owner.handleButton( ev );
  }
}
