package activation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener toggles the status text and the activate button between red and black.
 */
class BlinkListener2 implements ActionListener
{
  final ActivationPanel owner;
  BlinkListener2(ActivationPanel owner)
  {
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent ae)
  {
    // Compares by identity with Color.black. The label starts red, so the first tick turns it
    // black.
    if(owner.statusLabel.getForeground() == Color.black)
    {
      owner.activateButton.setForeground(Color.red);
      owner.statusLabel.setForeground(Color.red);
    }
    else
    {
      owner.activateButton.setForeground(Color.black);
      owner.statusLabel.setForeground(Color.black);
    }
  }
}
