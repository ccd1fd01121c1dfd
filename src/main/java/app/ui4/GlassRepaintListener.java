package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repaints the main content pane when the timer fires.
 */
class GlassRepaintListener implements ActionListener {
  /**
   * Repaints the owner's content pane within 1 ms once the single-shot timer fires.
   */
  final GlassPane owner;
  
  GlassRepaintListener(GlassPane owner_) {
    owner = owner_;
  }
  
  public void actionPerformed(ActionEvent e) {
    owner.owner.getContentPane().repaint(1);
  }
}
