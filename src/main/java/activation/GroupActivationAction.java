package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener activates the installation with the group code and then lets the
 * connection continue or disconnects it.
 */
class GroupActivationAction implements ActionListener
{
  final DelayedGroupActivation owner;
  GroupActivationAction(DelayedGroupActivation owner)
  {
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent event)
  {
    // The paused connection resumes only if the group code was accepted; otherwise it disconnects
    // without finishing the queued tasks.
    if(owner.owner.activateGroup())owner.owner.connection.resumeIfPending();
    else
    {
      owner.owner.connection.disconnect();
    }
  }
}
