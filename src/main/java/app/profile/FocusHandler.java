/*
 * Focus listener that passes focus loss to the profile editor dialog's onPasswordFocusLost and
 * focus gain to its selectPasswordAgain.
 */
package app.profile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHandler extends FocusAdapter {

    final ProfileEditorDialog dialog;

    FocusHandler(ProfileEditorDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void focusLost(FocusEvent e) {
        dialog.onPasswordFocusLost(e);
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.selectPasswordAgain(e);
    }

}
