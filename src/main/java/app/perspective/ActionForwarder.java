/*
 * Passes every action event it receives unchanged to the view's handleAction, for use as the
 * listener handed to ControlPanel.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
    final PerspectiveView view;
    ActionForwarder(PerspectiveView view) {
        this.view = view;
    }
    public void actionPerformed(ActionEvent ae) {
        view.handleAction(ae);
    }
}
