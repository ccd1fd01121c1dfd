/*
 * Runs on the Swing event thread and passes one audio packet message to each listener of the
 * capture through onReceive.
 */
package audio.capture;

import app.message.Message;
import app.message.MessageListener;

class DataNotifier
   implements Runnable {

   final AudioCapture catcher;

   private final Message event;

   DataNotifier(AudioCapture catcher, Message event) {
      this.catcher = catcher;
      this.event = event;
   }

   public void run() {
      // An exception from any listener stops delivery to the listeners after it.
      try {
         for (int i = 0; i < catcher.listeners.size(); i++) {
            ((MessageListener)catcher.listeners.elementAt(i)).onReceive(event);
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
}
