package activation;

import javax.swing.Timer;

/**
 * Runs the group activation once from a short single-shot timer.
 */
class DelayedGroupActivation
{
  final ActivationPanel owner;
  private Timer timer;
  public DelayedGroupActivation(ActivationPanel owner)
  {
    this.owner = owner;
    // A 2 ms single-shot javax.swing.Timer fires on the event thread after the current event
    // finishes.
    timer = new Timer(2, new GroupActivationAction(this));
    timer.setRepeats(false);
    timer.start();
  }
}
