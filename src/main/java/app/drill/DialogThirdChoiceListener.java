/*
 * Forwards a button press to its NoImageDialog's onThird, which records the third choice and hides
 * the dialog.
 */
package app.drill;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogThirdChoiceListener implements ActionListener {
    final NoImageDialog boss;

    DialogThirdChoiceListener(NoImageDialog p) {
        boss = p;
    }

    public void actionPerformed(ActionEvent e) {
        boss.onThird(e);
    }
}
