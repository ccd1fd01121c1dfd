package lansaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the save dialog and stores the chosen path when Browse is pressed.
 */
class BrowseActionListener implements ActionListener {
    final LicenseGeneratorFrame frame;

    BrowseActionListener(LicenseGeneratorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        frame.chooseFile(actionEvent);
    }
}
