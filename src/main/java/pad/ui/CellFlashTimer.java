package pad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Alternates the pad picture between no cells and the currently pressed cells, so pressed cells
 * appear to flash.
 */
class CellFlashTimer implements ActionListener
{
    private Timer timer;
    private boolean phase;
    final PadTestPanel panel;

    ///CellFlashTimer//////////////////////////////////////////////////////////
    //
    public CellFlashTimer(PadTestPanel panel)
    {
        this.panel = panel;
        phase = false;
        // Delay is set to 200 ms just after, so each phase lasts 200 ms and a full flash cycle 400
        // ms.
        timer = new Timer(0, this);
        timer.setDelay(200);
        timer.setRepeats(true);
    }

    ///actionPerformed/////////////////////////////////////////////////////////
    //
    public void actionPerformed(ActionEvent e)
    {
        // Read on every tick, including blank phases, so the flash always shows the latest press.
        int padValue = panel.session.getPad().readDirections();

        if (!phase) {
            panel.pad.setBadKeys(0, true);
        }
        else {
            panel.pad.setBadKeys(padValue, true);
        }

        phase = !phase;
    }

    ///startFlashing///////////////////////////////////////////////////////////
    //
    final void startFlashing()
    {
        // Without a connected pad the timer is never started, so the session's pad is not read.
        if (panel.session.isPadConnected()) {
            timer.start();
        }
    }

    ///stopFlashing////////////////////////////////////////////////////////////
    //
    final void stopFlashing()
    {
        timer.stop();
    }

}
