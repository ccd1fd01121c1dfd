/*
 * Forwards a button press to its NoImageDialog's onSecond, which records the second choice and
 * hides the dialog.
 */
package app.drill;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogSecondChoiceListener implements ActionListener {
    final NoImageDialog boss;

    DialogSecondChoiceListener(NoImageDialog p) {
        boss = p;
    }

    public void actionPerformed(ActionEvent e) {
        boss.onSecond(e);
    }
}
