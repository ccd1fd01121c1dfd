package lansaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Refreshes the frame after each key release in the prefix field.
 */
class PrefixKeyListener extends KeyAdapter {
    final LicenseGeneratorFrame frame;

    PrefixKeyListener(LicenseGeneratorFrame frame) {
        this.frame = frame;
    }

    public void keyReleased(KeyEvent keyEvent) {
        frame.refresh();
    }
}
