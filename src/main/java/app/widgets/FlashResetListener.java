/*
 * Timer callback that applies a flash label's pending text and colour, clears them, and restores
 * the visibility and enabled state saved in the label.
 */
package app.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlashResetListener implements ActionListener {
   final FlashLabel label;

   FlashResetListener(FlashLabel label) {
      this.label = label;
   }

   public void actionPerformed(ActionEvent event) {
      // A null pending value leaves the current text or colour as is; each is cleared after use,
      // so a second firing changes nothing.
      if (this.label.pendingText != null) {
         this.label.setText(this.label.pendingText);
      }

      this.label.pendingText = null;
      if (this.label.pendingColor != null) {
         this.label.setForeground(this.label.pendingColor);
      }

      this.label.pendingColor = null;
      if (this.label.isVisible() != this.label.wasVisible) {
         this.label.setVisible(this.label.wasVisible);
      }

      if (this.label.isEnabled() != this.label.wasEnabled) {
         this.label.setEnabled(this.label.wasEnabled);
      }

   }
}
