/*
 * Forwards Go Back button clicks to PurchasePanel.onCancel, which reports the panel as cancelled.
 */
package activation;

import java.awt.event.ActionEvent;

class CancelListener implements java.awt.event.ActionListener {

	final PurchasePanel panel;


	CancelListener(PurchasePanel completionDialog) {
		this.panel = completionDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.onCancel(evt);
	}
}
