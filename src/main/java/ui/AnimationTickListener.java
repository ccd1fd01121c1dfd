/*
 * Forwards each tick of the recorder's animation worker to animateStep, so one frame of the grow
 * or shrink animation is drawn per callback.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationTickListener implements ActionListener {

     final AudioRecorderPanel panel;

     AnimationTickListener(AudioRecorderPanel rpanel){
     this.panel=rpanel;
    }
     public void actionPerformed(ActionEvent ev){
          panel.animateStep();
        }
    }
