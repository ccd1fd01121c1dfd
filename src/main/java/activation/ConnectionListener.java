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
  public void onProgress(PricingEvent pe)
  {
    // Events from other owners' tasks on the shared connection are ignored.
    if(pe.isOwner(owner.ownerId))
    {
      owner.statusLabel.flash("One moment. " + pe.getMessage());
      // Runs when the account-information task reports progress. The work is deferred to a timer
      // so activateGroup runs outside this callback.
      if(pe.matchesHandle(owner.accountHandle))new DelayedGroupActivation(owner);
    }
  }
  @Override
  public void onSuccess(PricingEvent pe)
  {
    if(pe.isOwner(owner.ownerId))
    {
      owner.codeField.setEnabled(true);
      owner.statusLabel.flash(" ");
      // onSuccess and onDone both re-enable the field and report completion, so both may fire for
      // one run.
      owner.firePropertyChange("PanelState", "", "completed_group_install");
    }
  }
  @Override
  public void onDone(PricingEvent pe)
  {
    if(pe.isOwner(owner.ownerId))
    {
      owner.codeField.setEnabled(true);
      owner.statusLabel.flash(" ");
      owner.firePropertyChange("PanelState", "", "completed_group_install");
    }
  }
}
