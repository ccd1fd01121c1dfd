// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks, commercial, not served). A printer is
// a device: J2Printer14 "prints" each page as a PNG file in the folder that the system property
// stub.printer.dir names (default: <java.io.tmpdir>/printer), so a print job can be seen.
package com.wildcrest.j2printerworks;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

/** Prints one panel. Page rule 0 prints it at its own size (shrunk to the page width if wider); any other rule fits it to the page. */
public class J2PanelPrinter extends J2Pageable {
	private Component panel;
	private int pageRule;

	public J2PanelPrinter() {
	}

	public J2PanelPrinter(Component panel) {
		this.panel = panel;
	}

	public void setPanel(Component panel) {
		this.panel = panel;
	}

	public void setPageRule(int rule) {
		pageRule = rule;
	}

	List<Block> blocks() {
		return Collections.singletonList(new Block(panel, pageRule == 0 ? NATURAL : PAGE));
	}
}
