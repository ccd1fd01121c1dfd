package activity;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * As the view is resized, this listener tells the page
 * to redraw the image.
 */
class ImageResizeListener extends ComponentAdapter {
  /**
   * Each resize of the image label asks the page to set the label as content again.
   */
  final ImagePage page;

  ImageResizeListener(ImagePage page) {
    this.page = page;
  }
  @Override
  public void componentResized(ComponentEvent e) {
    page.onRefresh();
  }
}
