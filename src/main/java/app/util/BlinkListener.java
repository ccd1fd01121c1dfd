/*
 * Flips a BlinkingButton between blinking (blinkColor, bold font) and normal (normalColor, plain
 * font) on each action event it receives.
 */
package app.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BlinkListener implements ActionListener {

    final BlinkingButton button;

    BlinkListener(BlinkingButton button) {
        super();
        this.button = button;
        }

    public void actionPerformed(ActionEvent ae) {

        // This is a reference comparison, so only the exact blinkColor object counts as the
        // blinking state.
        if (button.getForeground() == button.blinkColor) {
            button.setForeground(button.normalColor);
            button.setFont(button.plainFont);
        } else {
            button.setForeground(button.blinkColor);
            button.setFont(button.boldFont);
            }

    }



}
