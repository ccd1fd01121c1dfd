/*
 * Routes clicks on the noise test's action button to NoiseTestPanel.onActionButton, passing the
 * event unchanged.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionButtonListener implements ActionListener {
  final NoiseTestPanel panel;

  ActionButtonListener(NoiseTestPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event) {
    panel.onActionButton(event);
  }
}
