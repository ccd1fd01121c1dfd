/*
 * Forwards each action event to the owning ViewerPanel, which advances its animation by one step.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationTickListener2 implements ActionListener {
final ViewerPanel owner;
AnimationTickListener2(ViewerPanel owner) {
   this.owner = owner;
}

public void actionPerformed(ActionEvent ae) {
   owner.stepAnimation();
}

}
