package activation;

import java.awt.event.ActionEvent;

class PurchaseListener implements java.awt.event.ActionListener {

	final PurchasePanel panel;


	PurchaseListener(PurchasePanel completionDialog) {
		this.panel = completionDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.onPurchase(evt);
	}
}
