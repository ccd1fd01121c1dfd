// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks, commercial, not served). A printer is
// a device: J2Printer14 "prints" each page as a PNG file in the folder that the system property
// stub.printer.dir names (default: <java.io.tmpdir>/printer), so a print job can be seen.
package com.wildcrest.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The printer: paper in points, margins in inches, a header line of its own in the top margin,
 * and N pages to a sheet. With no dialog to show, showPrintPreviewDialog prints at once, as if
 * Print were pressed in the preview: sheet n of the job goes to <job name>-<n>.png.
 */
public class J2Printer14 {
	private final List<Pageable> pageables = new ArrayList<>();
	private String jobName = "print";
	private double paperWidth = 612;
	private double paperHeight = 792;
	private double leftMargin = 0.5;
	private double rightMargin = 0.5;
	private double topMargin = 0.5;
	private double bottomMargin = 0.5;
	private int orientation = PageFormat.PORTRAIT;
	private int nup = 1;
	private double scale = 1;
	private boolean separateThread;
	private Font headerFont = new Font("Serif", Font.PLAIN, 12);
	private String leftHeader;
	private String rightHeader;
	private boolean printDialogResponse;

	/** The library's licence key; the stand-in needs none. */
	public J2Printer14(String licenseKey) {
	}

	/** No dialogs are shown, so their look does not matter. */
	public void setCrossPlatformDialogs(boolean crossPlatform) {
	}

	public void changePrintPreviewLookAndFeel(boolean change) {
	}

	/** Pages are rendered when printed and not kept. */
	public void disposePageImageBuffers() {
	}

	public void clearPageable() {
		pageables.clear();
	}

	public void addPageable(Pageable pageable) {
		pageables.add(pageable);
	}

	public void clearHeaders() {
		leftHeader = null;
		rightHeader = null;
	}

	/** The printer has no footer of its own; the pageables carry theirs. */
	public void clearFooters() {
	}

	public void setHeaderFont(Font font) {
		headerFont = font;
	}

	public void setLeftHeader(String text) {
		leftHeader = text;
	}

	public void setRightHeader(String text) {
		rightHeader = text;
	}

	public void setNup(int pagesPerSheet) {
		nup = Math.max(1, pagesPerSheet);
	}

	public void setPrintJobName(String name) {
		jobName = name;
	}

	public double getPaperWidth() {
		return paperWidth;
	}

	public double getPaperHeight() {
		return paperHeight;
	}

	public void setPaperSize(double width, double height) {
		paperWidth = width;
		paperHeight = height;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public double getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(double inches) {
		leftMargin = inches;
	}

	public double getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(double inches) {
		rightMargin = inches;
	}

	public double getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(double inches) {
		topMargin = inches;
	}

	public double getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(double inches) {
		bottomMargin = inches;
	}

	/** Pixels per point in the PNG files. */
	public void setPrintPreviewScale(double scale) {
		this.scale = scale;
	}

	public void setSeparatePrintThread(boolean separate) {
		separateThread = separate;
	}

	public void showPrintPreviewDialog(Component owner) {
		printDialogResponse = true;
		if (separateThread) new Thread(this::print, "J2Printer14").start();
		else print();
	}

	public boolean isPrintDialogResponse() {
		return printDialogResponse;
	}

	private PageFormat pageFormat() {
		Paper paper = new Paper();
		paper.setSize(paperWidth, paperHeight);
		paper.setImageableArea(leftMargin * 72, topMargin * 72, paperWidth - (leftMargin + rightMargin) * 72,
			paperHeight - (topMargin + bottomMargin) * 72);
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		format.setOrientation(orientation);
		return format;
	}

	private void print() {
		List<BufferedImage> pages = new ArrayList<>();
		for (Pageable pageable : pageables) {
			if (pageable instanceof J2Pageable) ((J2Pageable) pageable).setPrinterFormat(pageFormat());
			int count = pageable.getNumberOfPages();
			for (int i = 0; count == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < count; i++) {
				PageFormat pf = pageable.getPageFormat(i);
				BufferedImage page = new BufferedImage((int) Math.ceil(pf.getWidth() * scale),
					(int) Math.ceil(pf.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = page.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, page.getWidth(), page.getHeight());
				g.scale(scale, scale);
				g.setColor(Color.black);
				try {
					if (pageable.getPrintable(i).print(g, pf, i) == Printable.NO_SUCH_PAGE) break;
				} catch (PrinterException e) {
					throw new IllegalStateException(e);
				}
				g.setFont(headerFont);
				float base = (float) (pf.getImageableY() - g.getFontMetrics().getDescent() - 2);
				if (leftHeader != null) g.drawString(leftHeader, (float) pf.getImageableX(), base);
				if (rightHeader != null) g.drawString(rightHeader, (float) (pf.getImageableX() + pf.getImageableWidth()
					- g.getFontMetrics().stringWidth(rightHeader)), base);
				g.dispose();
				pages.add(page);
			}
		}
		File folder = new File(System.getProperty("stub.printer.dir", new File(System.getProperty("java.io.tmpdir"), "printer").getPath()));
		folder.mkdirs();
		String name = String.valueOf(jobName).replaceAll("[^A-Za-z0-9._-]+", "_");
		int columns = (int) Math.ceil(Math.sqrt(nup));
		int rows = (nup + columns - 1) / columns;
		for (int first = 0; first < pages.size(); first += nup) {
			BufferedImage sheet = pages.get(first);
			if (nup > 1) {
				sheet = new BufferedImage(sheet.getWidth(), sheet.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = sheet.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
				int w = sheet.getWidth() / columns;
				int h = sheet.getHeight() / rows;
				for (int k = 0; k < nup && first + k < pages.size(); k++)
					g.drawImage(pages.get(first + k), (k % columns) * w, (k / columns) * h, w, h, null);
				g.dispose();
			}
			try {
				ImageIO.write(sheet, "png", new File(folder, name + "-" + (first / nup + 1) + ".png"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
