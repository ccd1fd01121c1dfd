package lansaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Refreshes the frame after each key release in the code count field.
 */
class CountKeyListener extends KeyAdapter {
    final LicenseGeneratorFrame frame;

    CountKeyListener(LicenseGeneratorFrame frame) {
        this.frame = frame;
    }

    public void keyReleased(KeyEvent keyEvent) {
        frame.refresh();
    }
}
