/*
 * Sends mouse drags on the recorder panel to dragWindow, which moves it by the offset from the
 * press point.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragMoveListener extends MouseMotionAdapter{

     final AudioRecorderPanel panel;

     DragMoveListener(AudioRecorderPanel rpanel){
     super();
    this.panel =rpanel;
    }

    @Override
    public void mouseDragged(MouseEvent ev){
	  panel.dragWindow(ev);
    }
    }//endDragMoveListener
