/*
 * Passes mouse presses on the recorder panel to beginDrag, which keeps the press point that
 * dragWindow uses as its reference.
 */
package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragStartListener2 extends MouseAdapter{

     final AudioRecorderPanel panel;

     DragStartListener2(AudioRecorderPanel rpanel){
     super();
    this.panel =rpanel;
    }


    @Override
    public void mousePressed(MouseEvent ev){	
              panel.beginDrag(ev);
         }      
    }//endDragStartListener
