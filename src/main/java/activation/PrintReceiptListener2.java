/*
 * Forwards print receipt button clicks to PurchasePanel.onPrintReceipt, which fills and prints the
 * receipt.
 */
package activation;

import java.awt.event.ActionEvent;

class PrintReceiptListener2 implements java.awt.event.ActionListener {

	final PurchasePanel panel;


	PrintReceiptListener2(PurchasePanel completionDialog) {
		this.panel = completionDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.onPrintReceipt(evt);
	}
}
