/*
 * Runs when the one-shot visibility timer fires and applies the stored flag through setVisibleNow,
 * bypassing the deferred setVisible override.
 */
package app.dance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityTick
    implements ActionListener
{
  final VisibilityAnimator animator;

  VisibilityTick(VisibilityAnimator theAnimator)
  {
    animator = theAnimator;
  }

  public void actionPerformed(ActionEvent e)
  {
    animator.dialog.setVisibleNow(animator.visible);
  }
}
