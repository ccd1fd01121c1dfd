/*
 * Mouse-motion handler whose drag callback does nothing; the recorder attaches it to its level
 * meter.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class EmptyDragListener extends MouseMotionAdapter{

     final AudioRecorderPanel panel;

     EmptyDragListener(AudioRecorderPanel rpanel){
     super();
    this.panel =rpanel;
    }
  @Override
  public void mouseDragged(MouseEvent ev){
  }
}//endclass
