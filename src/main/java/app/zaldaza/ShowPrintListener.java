package app.zaldaza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button clicks to ThumbnailOptionsPanel.onCancel; it holds no state of its own.
 */
class ShowPrintListener implements ActionListener{

    final ThumbnailOptionsPanel adaptee;

    ShowPrintListener(ThumbnailOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onCancel(e);
    }
}
