package app.zaldaza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button clicks to OptionsPanel.onOkClicked; it holds no state of its own.
 */
class ShowPrintListener implements ActionListener{

    final OptionsPanel adaptee;

    ShowPrintListener(OptionsPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onOkClicked(e);
    }
}
