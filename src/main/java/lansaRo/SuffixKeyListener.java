package lansaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Refreshes the frame after each key release in the suffix field.
 */
class SuffixKeyListener extends KeyAdapter {
    final LicenseGeneratorFrame frame;

    SuffixKeyListener(LicenseGeneratorFrame frame) {
        this.frame = frame;
    }

    public void keyReleased(KeyEvent keyEvent) {
        frame.refresh();
    }
}
