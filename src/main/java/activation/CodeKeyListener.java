package activation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This listener enables the activate button when the contents of the code box have
 * changed.
 */
class CodeKeyListener extends KeyAdapter
{
  final ActivationPanel owner;
  CodeKeyListener(ActivationPanel owner)
  {
    this.owner = owner;
  }
  @Override
  public void keyReleased(KeyEvent ke)
  {
    // Key release is used because the field's text already includes the typed character at that
    // point.
    owner.updateActivateEnabled();
  }
}
