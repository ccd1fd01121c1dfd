/*
 * Record-button handler; toggleRecording reads the button's selected state to decide whether to
 * arm or stop recording.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecordToggleListener implements ActionListener {

     final AudioRecorderPanel panel;

     RecordToggleListener(AudioRecorderPanel rpanel){
     this.panel=rpanel;
    }
     public void actionPerformed(ActionEvent ev){
         panel.toggleRecording(ev);
        }
    }
