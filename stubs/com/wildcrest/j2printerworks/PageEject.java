// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks, commercial, not served). A printer is
// a device: J2Printer14 "prints" each page as a PNG file in the folder that the system property
// stub.printer.dir names (default: <java.io.tmpdir>/printer), so a print job can be seen.
package com.wildcrest.j2printerworks;

import java.util.Collections;
import java.util.List;

/** In a flow, starts a new page. */
public class PageEject extends J2Pageable {
	List<Block> blocks() {
		return Collections.singletonList(new Block(null, NATURAL));
	}
}
