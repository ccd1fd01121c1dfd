package app.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse click can cause a glossary popup or
 * an assignment dialog to show.
 */
class LogoClickListener extends MouseAdapter {
  /**
   * Any click on the logo is handled by onLogoClicked.
   */
  final LogoPanel owner;
  
  LogoClickListener(LogoPanel owner_) {
    owner = owner_;
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    owner.onLogoClicked();
  }
}
