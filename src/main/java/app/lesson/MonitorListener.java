/*
 * Every callback receiving an ErrorEvent is empty, so a subclass overrides only the events it
 * needs.
 */
package app.lesson;

import java.util.EventListener;

/**
 * Description: Listener for monitoring events.
 *
 */

public class MonitorListener
   implements EventListener {

   public void onOpened(ErrorEvent ee) {
   }

   public void onClosed(ErrorEvent ee) {
   }

   public void onError(ErrorEvent ee) {
   }

   public void onWarning(ErrorEvent ee) {
   }

   public void onData(ErrorEvent ee) {
   }
}
