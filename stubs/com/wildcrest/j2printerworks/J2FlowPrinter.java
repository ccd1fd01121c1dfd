// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks, commercial, not served). A printer is
// a device: J2Printer14 "prints" each page as a PNG file in the folder that the system property
// stub.printer.dir names (default: <java.io.tmpdir>/printer), so a print job can be seen.
package com.wildcrest.j2printerworks;

import java.util.ArrayList;
import java.util.List;

/** Prints several printers' content one after the other, under its own headers and footers. */
public class J2FlowPrinter extends J2Pageable {
	private final List<J2Pageable> flowables = new ArrayList<>();

	public void addFlowable(J2Pageable flowable) {
		flowables.add(flowable);
	}

	List<Block> blocks() {
		List<Block> blocks = new ArrayList<>();
		for (J2Pageable flowable : flowables) blocks.addAll(flowable.blocks());
		return blocks;
	}
}
