/*
 * Maps audio player events onto the recorder panel: load and play progress fill the level meter,
 * state changes start the recorder, reveal the record button or save the take, and errors open a
 * dialog.
 */
package ui;

import app.domain.MediaAdapter;
import app.domain.MediaEvent;

class RecorderEventListener extends MediaAdapter {

     final AudioRecorderPanel panel;

     RecorderEventListener (AudioRecorderPanel rpanel){
     super();
    this.panel=rpanel;
    }

     @Override
     public void onLoadProgress(MediaEvent ev){
            panel.levelMeter.setProgress(Math.round(ev.getFirstFloat()*100));
     }

     @Override
     public void onStateChange(MediaEvent ev){
    	// The state is read from getCount, and each state is tested with its own if.
    	if(ev.getCount()==MediaEvent.PLAYING){
    		panel.onPlaybackStarted();
    }
	if(ev.getCount()==MediaEvent.STOPPED_BECAUSE_ERROR){
		panel.levelMeter.setSliderValue(0);
	}
    			
	if(ev.getCount()==MediaEvent.LOADED){
		panel.levelMeter.setProgress(10000);
		// The record button stays hidden until the clip has loaded, so recording cannot be armed
		// earlier.
		panel.recordButton.setVisible(true);
	  }
	
	if(ev.getCount()==MediaEvent.STOPPED_COMPLETELY){
		panel.levelMeter.setSliderValue(0);
	  // A complete stop with record still selected ends the take through saveRecording.
	  if(panel.recordButton.isSelected()){
		
		panel.saveRecording();		
	}			
  }
}
              
	 @Override
	 public void onProgress(MediaEvent ev){
            panel.levelMeter.setSliderValue(Math.round(ev.getFirstFloat()*100));
	   // The time is updated only when progress is 0; for example, a second value of 125 gives 2
	   // minutes and 5 seconds.
	   if(ev.getFirstFloat()==0){
		   int s = Math.round(ev.getSecondFloat());
		   int min = s/60;
		   panel.levelMeter.setTime(min, s-min*60);
	   }
	   
    }
	@Override
	public void onError(MediaEvent err){	
	  panel.showRecorderError(err);
	 }
    }//endClass
