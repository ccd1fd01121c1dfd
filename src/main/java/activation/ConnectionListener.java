package activation;

import app.model.PricingEvent;
import app.model.PricingListenerAdapter;

/**
 * This listener watches the panel's tasks, shows their progress and starts the group
 * activation once the account information has been read.
 */
class ConnectionListener extends PricingListenerAdapter
{
  final ActivationPanel owner;
  ConnectionListener(ActivationPanel owner)
  {
    this.owner = owner;
  }
  @Override
  public void onTaskStarted(PricingEvent pe)
  {
    // Events from other owners' tasks on the shared connection are ignored.
    if(pe.matchesSource(owner.ownerId))
    {
      owner.statusLabel.flash("One moment. " + pe.getMessage());
      // Runs when the account-information task reports progress. The work is deferred to a timer
      // so activateGroup runs outside this callback.
      if(pe.matchesTaskId(owner.accountHandle))new DelayedGroupActivation(owner);
    }
  }
  @Override
  public void onJobFinished(PricingEvent pe)
  {
    if(pe.matchesSource(owner.ownerId))
    {
      owner.codeField.setEnabled(true);
      owner.statusLabel.flash(" ");
      // onJobFinished and onJobAborted both re-enable the field and report completion.
      owner.firePanelState("completed_group_install");
    }
  }
  @Override
  public void onJobAborted(PricingEvent pe)
  {
    if(pe.matchesSource(owner.ownerId))
    {
      owner.codeField.setEnabled(true);
      owner.statusLabel.flash(" ");
      owner.firePanelState("completed_group_install");
    }
  }
}
