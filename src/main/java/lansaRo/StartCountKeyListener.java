package lansaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Refreshes the frame after each key release in the start count field.
 */
class StartCountKeyListener extends KeyAdapter {
    final LicenseGeneratorFrame frame;

    StartCountKeyListener(LicenseGeneratorFrame frame) {
        this.frame = frame;
    }

    public void keyReleased(KeyEvent keyEvent) {
        frame.refresh();
    }
}
