package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This action listener implements the activate button action.
 */
class ActivateClickListener implements ActionListener
{
  final ActivationPanel owner;
  ActivateClickListener(ActivationPanel owner)
  {
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent ae)
  {
    // Forwards the click to the panel, which parses and dispatches the code.
    owner.onActivate(ae);
  }
}
