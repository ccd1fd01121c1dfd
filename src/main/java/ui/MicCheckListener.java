/*
 * Settings-button handler that calls openMicCheck, which hides the recorder and sends the
 * LOWMICCHECK notice.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MicCheckListener implements ActionListener {

     final AudioRecorderPanel panel;

     MicCheckListener(AudioRecorderPanel rpanel){
    this.panel=rpanel;
    }
     public void actionPerformed(ActionEvent ev){
          panel.openMicCheck(ev);
        }
    }
