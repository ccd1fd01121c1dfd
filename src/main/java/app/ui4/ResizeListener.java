/*
 * Forwards resize events to StoryPanel.onResize so the title text can be re-padded for the new
 * width.
 */
package app.ui4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

  //Listens for a resize of the StoryPanel
  class ResizeListener extends ComponentAdapter {
    final StoryPanel owner;
    
    ResizeListener(StoryPanel owner_) {
      owner = owner_;
    }
    
    @Override
    public void componentResized(ComponentEvent e) {
      owner.onResize(e);
    }
  }
