package activity;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*
 * As the branch panel is resized, this listener tells the page to
 * refresh itself.
 */
class ResizeListener extends ComponentAdapter {
  /**
   * Holds the page so that each resize of the content panel calls its onRefresh.
   */
  final BranchPage page;

  ResizeListener(BranchPage page) {
    this.page = page;
  }
  @Override
  public void componentResized(ComponentEvent e) {
    page.onRefresh();
  }
}
