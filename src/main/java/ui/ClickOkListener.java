package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clicks the OK button when the auto-close timer fires.
 */
class ClickOkListener implements ActionListener {
    /**
     * Goes through okButton so that the OK path, including its callback, runs as for a real click.
     */
    final MessageDialog dialog;

    ClickOkListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.okButton.doClick();
    }
}
