/*
 * Ends a counter flash: when the panel's one-shot timer fires, the counter text turns from red
 * back to green.
 */
package app.perspective;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CounterFlashListener implements ActionListener {

    final CounterPanel owner;

    CounterFlashListener(CounterPanel cp) {
        owner = cp;
    }

    public void actionPerformed(ActionEvent e) {
        owner.counterValue.setForeground(Color.green);
    }
}
