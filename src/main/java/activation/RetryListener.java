/*
 * Forwards Try Again clicks to PurchasePanel.onRetry, which re-enables purchasing and returns to
 * card entry.
 */
package activation;

import java.awt.event.ActionEvent;

class RetryListener implements java.awt.event.ActionListener {

	final PurchasePanel panel;


	RetryListener(PurchasePanel completionDialog) {
		this.panel = completionDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.onRetry(evt);
	}
}
