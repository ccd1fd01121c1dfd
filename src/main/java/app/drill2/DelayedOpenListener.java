/*
 * One-shot Swing timer that, half a second after start(), puts the viewer's 3D field view into the
 * sequence window, sizes it to that window and passes the view's player to the mixer with the
 * stopped state.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import app.UiAction;
import window.WindowPanel;

class DelayedOpenListener implements ActionListener {

    private Timer timer;
    final Viewer3DPanel viewer;

    public DelayedOpenListener(Viewer3DPanel pnl) {
        viewer = pnl;
        // Fires once, half a second after start()
        timer = new Timer(500, this);
        timer.setRepeats(false);
    }

    public void actionPerformed(ActionEvent e) {
        WindowPanel window = viewer.getSequence();

        window.raiseCurtain();
        window.setContent(viewer.fieldWindow);

        // Sized to the window's bounds at this moment; later resizes are handled by the viewer's
        // onRefresh.
        viewer.fieldWindow.setSize(window.getWidth(), window.getHeight());

        viewer.fieldWindow.revalidate();
        viewer.fieldWindow.refresh();
        viewer.getMixer().notifyComponentIndex(viewer.fieldWindow.getPlayer(), UiAction.STATE_STOPPED);
    }

    public synchronized void start() {
        timer.start();
    }
}
