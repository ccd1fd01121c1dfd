/*
 * Hands each action event from a DialogPanel's message bar back to that panel, which passes it on
 * to its own listeners.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionForwarder implements ActionListener {
    final DialogPanel owner;

    DialogActionForwarder( DialogPanel owner ){
        this.owner = owner;
    }

    public void actionPerformed( ActionEvent event ){
       DialogPanel.fireAction( owner, event );
    }
}
