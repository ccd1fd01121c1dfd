/*
 * On each change event, sets the audio player's volume to the value read from the slider rather
 * than from the event.
 */
package ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeSliderListener implements ChangeListener {

     final AudioRecorderPanel panel;

     VolumeSliderListener(AudioRecorderPanel rpanel){
    this.panel=rpanel;
    }


	public void stateChanged(ChangeEvent ev){
		panel.audioPlayer.setVolume(panel.volumeSlider.getValue());
	
	 }
    }
