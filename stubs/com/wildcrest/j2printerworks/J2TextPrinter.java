// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks, commercial, not served). A printer is
// a device: J2Printer14 "prints" each page as a PNG file in the folder that the system property
// stub.printer.dir names (default: <java.io.tmpdir>/printer), so a print job can be seen.
package com.wildcrest.j2printerworks;

import java.util.Collections;
import java.util.List;

import javax.swing.text.JTextComponent;

/** Prints a text pane laid out at the page width. */
public class J2TextPrinter extends J2Pageable {
	private JTextComponent pane;

	public void setPane(JTextComponent pane) {
		this.pane = pane;
	}

	List<Block> blocks() {
		return Collections.singletonList(new Block(pane, WIDTH));
	}
}
