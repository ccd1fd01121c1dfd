/*
 * Forwards a button press to its NoImageDialog's onFirst, which records the first choice and hides
 * the dialog.
 */
package app.drill;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogFirstChoiceListener implements ActionListener {
    final NoImageDialog boss;

    DialogFirstChoiceListener(NoImageDialog p) {
        boss = p;
    }

    public void actionPerformed(ActionEvent e) {
        boss.onFirst(e);
    }
}
