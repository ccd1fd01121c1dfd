package activation;

import java.awt.event.ActionEvent;

class ContinueListener implements java.awt.event.ActionListener {

	final PurchasePanel panel;


	ContinueListener(PurchasePanel completionDialog) {
		this.panel = completionDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.onContinue(evt);
	}
}
