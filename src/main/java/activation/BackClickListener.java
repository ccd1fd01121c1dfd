package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener cancels the operation when the go back button is clicked.
 */
class BackClickListener implements ActionListener
{
  final ActivationPanel owner;
  BackClickListener(ActivationPanel owner)
  {
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent ae)
  {
    // Forwards the click, which reports the step as cancelled.
    owner.onCancel(ae);
  }
}
