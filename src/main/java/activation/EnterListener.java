/*
 * Forwards Continue button clicks to PurchasePanel.showEnterScreen, which switches the panel to
 * the card entry screen.
 */
package activation;

import java.awt.event.ActionEvent;

/*
 * Helper class to manage button events
 * 
 */
class EnterListener implements java.awt.event.ActionListener {

	final PurchasePanel panel;


	EnterListener(PurchasePanel completionDialog) {
		this.panel = completionDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.showEnterScreen(evt);
	}
}
