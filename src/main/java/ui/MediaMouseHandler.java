package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//
// Handles mouse activity
//
class MediaMouseHandler extends MouseAdapter {

   // Parent
   final MediaButton button;

   //
   // Constructor
   //
   MediaMouseHandler(MediaButton button) {
      this.button = button;
   }

   //
   // Called when the mouse enters the button area
   //
   public void mouseEntered(MouseEvent evt) {
      // Every handler records the event before delegating, so getLastMouseEvent reflects the
      // latest event.
      button.lastMouseEvent = evt;
      button.beginHover(evt);
   }
   
   //
   // Called when the mouse leaves the button area
   //
   public void mouseExited(MouseEvent evt) {
      button.lastMouseEvent = evt;
      button.endHover(evt);
   }
   
   //
   // Called when the user clicks the button
   //
   public void mousePressed(MouseEvent evt) {
      button.lastMouseEvent = evt;
      // Activation fires on press, not on release or click.
      button.activate(evt);
   }

   //
   // Called when the user releases the button
   //
   public void mouseReleased( final MouseEvent evt) {
      button.lastMouseEvent = evt;
      button.onMouseReleased(evt);
   }
}
