/*
 * Handles analyzer messages while the recorder listens: each audio block's peak sets the level bar
 * and its raw bytes go to the wave recorder. Close and send events are ignored.
 */
package ui;

import app.message.Message;
import app.message.MessageListener;

class RecordingProgressListener  extends  MessageListener{

     final AudioRecorderPanel panel;

     RecordingProgressListener (AudioRecorderPanel rpanel){
     super();
    this.panel=rpanel;
    }

	@Override
	public void onClose(Message message) {
		
	}

	@Override
	public void onReceive(Message message) {
	panel.levelBar.setValue(message.getAudio().getPeak());
	panel.progressModel.writeData(message.getAudio().getRawBytes());

	}

	@Override
	public void onSend(Message message) {
	
	}
    
   }
