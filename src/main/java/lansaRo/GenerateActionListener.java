package lansaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts code generation on a new thread when the Make File button is pressed.
 */
class GenerateActionListener implements ActionListener {
    final LicenseGeneratorFrame frame;

    GenerateActionListener(LicenseGeneratorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        frame.startGeneration(actionEvent);
    }
}
