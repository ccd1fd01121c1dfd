package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the continue button press to the owner's continue handler with the event: the
 * registration panel's or the purchase panel's.
 */
class ContinueListener implements ActionListener {
        
    final GroupRegistrationPanel owner;

	final PurchasePanel panel;
    
    ContinueListener(GroupRegistrationPanel owner) {
        this.owner = owner;
        this.panel = null;
    }

	ContinueListener(PurchasePanel completionDialog) {
		this.owner = null;
		this.panel = completionDialog;
	}
    
    public void actionPerformed(ActionEvent e) {
        if (panel != null) {
		panel.onContinue(e);
		return;
        }
        this.owner.onContinue(e);
    }
}
