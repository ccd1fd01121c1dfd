package lansaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the frame on toggle, since the box changes the suffix code.
 */
class LifeExtensionListener implements ActionListener {
    final LicenseGeneratorFrame frame;

    LifeExtensionListener(LicenseGeneratorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        frame.refresh();
    }
}
