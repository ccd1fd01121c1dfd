/*
 * Each action event makes the owning checkout page call connectToServer. The event itself is not
 * passed on.
 */
package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectListener implements ActionListener {
        
    final CheckoutPage owner;
    
    ConnectListener(CheckoutPage owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.owner.connectToServer();
    }
}
