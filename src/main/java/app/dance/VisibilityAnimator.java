package app.dance;

import javax.swing.Timer;

/**
 * Sets the dialog's visibility from a one-shot Swing timer.
 */
class VisibilityAnimator
{
  final ConnectDialog dialog;
  private Timer timer;
  boolean visible;

  /**
   * The flag is stored before the timer starts so the tick applies the requested state.
   */
  public VisibilityAnimator(ConnectDialog d, boolean vis)
  {
    this.dialog = d;
    timer = new Timer(2, new VisibilityTick(this));
    visible = vis;
    timer.setRepeats(false);
    timer.start();
  }

}
