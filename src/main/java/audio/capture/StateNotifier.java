/*
 * Runs on the Swing event thread and passes one state-change message to each listener of the
 * capture through onClose.
 */
package audio.capture;

import app.message.Message;
import app.message.MessageListener;

class StateNotifier
   implements Runnable {

   final AudioCapture catcher;

   private final Message event;

   StateNotifier(AudioCapture catcher, Message event) {
      this.catcher = catcher;
      this.event = event;
   }

   public void run() {
      // An exception from any listener stops delivery to the listeners after it.
      try {
         for (int i = 0; i < catcher.listeners.size(); i++) {
            ((MessageListener)catcher.listeners.elementAt(i)).onClose(event);
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
}
