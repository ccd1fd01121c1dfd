/*
 * Copies the volume slider's current value, in its 0 to 100 range, to the audio player on every
 * change event.
 */
package ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeSliderChangeListener implements ChangeListener {

     final AudioRecorderPanel panel;

     VolumeSliderChangeListener(AudioRecorderPanel rpanel){
    this.panel=rpanel;
    }
    
    
	public void stateChanged(ChangeEvent ev){
		panel.audioPlayer.setVolume(panel.volumeSlider.getValue());
	
	 }
	
}//endValueListener
