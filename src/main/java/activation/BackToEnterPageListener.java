/*
 * Forwards each action event it receives, unchanged, to the owning checkout page's backToEnterPage
 * handler, and holds no state of its own.
 */
package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackToEnterPageListener implements ActionListener {
        
    final CheckoutPage owner;
    
    BackToEnterPageListener(CheckoutPage owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.owner.backToEnterPage(e);
    }
}
