/*
 * Runs once, 200 ms after recording is armed: it resets the meter slider, rewinds the player to
 * the start and plays it, and the resulting PLAYING state starts capture.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {

     final AudioRecorderPanel panel;

     ResetListener(AudioRecorderPanel rpanel){
     this.panel=rpanel;
    }
     public void actionPerformed(ActionEvent ev){
          panel. levelMeter.setSliderValue(0);
	panel.audioPlayer.seekPercent(0.0f);
          panel. audioPlayer.play();
        }
    }
