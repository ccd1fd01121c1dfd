package app.zaldaza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for print action on leader panel to print a certificate.
 * */
class PrintActionListener2 implements ActionListener {
	final LeaderPrintPanel panel;
	PrintActionListener2(LeaderPrintPanel panel) {
		this.panel = panel;
		}
	/**
	 * Hands the click to the panel, which builds and previews the certificate.
	 */
	public void actionPerformed(ActionEvent evt) {
		panel.printCertificate(evt);
	}
}
