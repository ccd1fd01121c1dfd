/*
 * Receives text actions registered under "AudioRecorder" on the peak monitor and passes each one
 * to hideOnOutsideClick.
 */
package ui;

import app.ActionHandler;
import app.UiAction;

class WindowEventListener extends  ActionHandler {

     final AudioRecorderPanel panel;

     WindowEventListener (AudioRecorderPanel rpanel){
     super();
    this.panel=rpanel;
    }
   @Override
   public void onText(UiAction action) {
	      panel.hideOnOutsideClick(action);
	 
   }
    
   }
