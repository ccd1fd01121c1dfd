/*
 * Runs on the Swing event thread and passes one error message to each listener of the capture
 * through onSend.
 */
package audio.capture;

import app.message.Message;
import app.message.MessageListener;

class ErrorNotifier
   implements Runnable {

   final AudioCapture catcher;

   private final Message event;

   ErrorNotifier(AudioCapture catcher, Message event) {
      this.catcher = catcher;
      this.event = event;
   }

   public void run() {
      // An exception from any listener stops delivery to the listeners after it.
      try {
         for (int i = 0; i < catcher.listeners.size(); i++) {
            ((MessageListener)catcher.listeners.elementAt(i)).onSend(event);
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
}
