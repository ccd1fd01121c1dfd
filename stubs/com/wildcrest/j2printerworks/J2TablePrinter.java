// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks, commercial, not served). A printer is
// a device: J2Printer14 "prints" each page as a PNG file in the folder that the system property
// stub.printer.dir names (default: <java.io.tmpdir>/printer), so a print job can be seen.
package com.wildcrest.j2printerworks;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

/** Prints a table under its column header. */
public class J2TablePrinter extends J2Pageable {
	private final JTable table;

	public J2TablePrinter(JTable table) {
		this.table = table;
	}

	List<Block> blocks() {
		return Arrays.asList(new Block(table.getTableHeader(), NATURAL), new Block(table, NATURAL));
	}
}
