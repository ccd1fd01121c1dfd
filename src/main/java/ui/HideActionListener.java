/*
 * Close-button handler that starts the recorder's animated hide, which also stops playback and
 * capture.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideActionListener implements ActionListener { 
	
    final AudioRecorderPanel panel;
    
    HideActionListener(AudioRecorderPanel rpanel){
   this.panel=rpanel;
   }
    
    public void actionPerformed(ActionEvent ev){
         panel.setVisible(false);
    }
   }//endClass
