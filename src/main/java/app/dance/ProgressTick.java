/*
 * Runs when the one-shot progress timer fires, copying the animator's stored value into the
 * dialog's progress bar.
 */
package app.dance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressTick
    implements ActionListener
{
  final ProgressAnimator animator;

  ProgressTick(ProgressAnimator theAnimator)
  {
    animator = theAnimator;
  }

  public void actionPerformed(ActionEvent e)
  {
    animator.dialog.progressBar.setValue(animator.value);
  }
}
