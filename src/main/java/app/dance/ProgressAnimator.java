package app.dance;

import javax.swing.Timer;

/**
 * Sets the dialog's progress value from a one-shot Swing timer.
 */
class ProgressAnimator
{
  final ConnectDialog dialog;
  private Timer timer;
  int value;

  /**
   * The value is stored before the timer starts, so the tick always reads the requested progress.
   */
  public ProgressAnimator(ConnectDialog d, int progressVal)
  {
    this.dialog = d;
    timer = new Timer(2, new ProgressTick(this));
    value = progressVal;
    timer.setRepeats(false);
    timer.start();
  }
}
