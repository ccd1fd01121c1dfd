// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks, commercial, not served). A printer is
// a device: J2Printer14 "prints" each page as a PNG file in the folder that the system property
// stub.printer.dir names (default: <java.io.tmpdir>/printer), so a print job can be seen.
package com.wildcrest.j2printerworks;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content that is laid out down the pages of the printer's page format, as blocks stacked one
 * under the other: a block that does not fit goes to the next page, one taller than a page is cut
 * across pages where it stands, and a page eject starts a new page. Header lines and a footer line frame each
 * page; in their text ### is the page number, @@@ the page count and |||pattern||| today's date
 * in a SimpleDateFormat pattern.
 */
public abstract class J2Pageable implements Pageable {
	/** Block sizes: its own size (shrunk to the page width if wider), the page width, the whole page. */
	static final int NATURAL = 0;
	static final int WIDTH = 1;
	static final int PAGE = 2;

	static final class Block {
		final Component component;
		final int sizing;

		Block(Component component, int sizing) {
			this.component = component;
			this.sizing = sizing;
		}
	}

	private static final class Placement {
		final Component component;
		final double scale, y, offset, height;

		Placement(Component component, double scale, double y, double offset, double height) {
			this.component = component;
			this.scale = scale;
			this.y = y;
			this.offset = offset;
			this.height = height;
		}
	}

	private static final Pattern DATE = Pattern.compile("\\|\\|\\|(.*?)\\|\\|\\|");
	private static final FontRenderContext TEXT = new FontRenderContext(null, true, true);

	private PageFormat format = new PageFormat();
	private int orientation = -1;
	private Font headerFont = new Font("Serif", Font.PLAIN, 12);
	private Font footerFont = new Font("Serif", Font.PLAIN, 10);
	/** Header line number to its left, center and right text. */
	private final Map<Integer, String[]> headers = new TreeMap<>();
	private String leftFooter;
	private String rightFooter;
	private List<List<Placement>> pages;

	/** The content, in order; a block without a component is a page eject. */
	abstract List<Block> blocks();

	/** The printer hands over its page format before it asks for pages. */
	void setPrinterFormat(PageFormat format) {
		this.format = format;
		pages = null;
	}

	/** A PageFormat orientation for these pages only, instead of the printer's. */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void clearHeaders() {
		headers.clear();
	}

	public void clearFooters() {
		leftFooter = null;
		rightFooter = null;
	}

	public void setHeaderFont(Font font) {
		headerFont = font;
	}

	/** A Font style (PLAIN, BOLD, ITALIC) for the header text. */
	public void setHeaderStyle(int style) {
		headerFont = headerFont.deriveFont(style);
	}

	public void setFooterFont(Font font) {
		footerFont = font;
	}

	public void setFooterStyle(int style) {
		footerFont = footerFont.deriveFont(style);
	}

	public void setLeftHeader(String text) {
		setLeftHeader(0, text);
	}

	public void setRightHeader(String text) {
		header(0)[2] = text;
	}

	/** Text at the left of header line (0 is the top line). */
	public void setLeftHeader(int line, String text) {
		header(line)[0] = text;
	}

	public void setCenterHeader(int line, String text) {
		header(line)[1] = text;
	}

	public void setLeftFooter(String text) {
		leftFooter = text;
	}

	public void setRightFooter(String text) {
		rightFooter = text;
	}

	public int getNumberOfPages() {
		return pages().size();
	}

	public PageFormat getPageFormat(int page) {
		PageFormat pf = (PageFormat) format.clone();
		if (orientation >= 0) pf.setOrientation(orientation);
		return pf;
	}

	public Printable getPrintable(int page) {
		return (g, pf, index) -> {
			if (index >= pages().size()) return Printable.NO_SUCH_PAGE;
			paintPage((Graphics2D) g, pf, index);
			return Printable.PAGE_EXISTS;
		};
	}

	private String[] header(int line) {
		return headers.computeIfAbsent(line, l -> new String[3]);
	}

	private static double lineHeight(Font font) {
		LineMetrics m = font.getLineMetrics("Xg", TEXT);
		return m.getAscent() + m.getDescent() + m.getLeading();
	}

	private double headerHeight() {
		return headers.isEmpty() ? 0 : headers.size() * lineHeight(headerFont) + 6;
	}

	private double footerHeight() {
		return leftFooter == null && rightFooter == null ? 0 : lineHeight(footerFont) + 6;
	}

	private List<List<Placement>> pages() {
		if (pages == null) pages = paginate();
		return pages;
	}

	private List<List<Placement>> paginate() {
		PageFormat pf = getPageFormat(0);
		double width = pf.getImageableWidth();
		double height = pf.getImageableHeight() - headerHeight() - footerHeight();
		List<List<Placement>> result = new ArrayList<>();
		List<Placement> page = new ArrayList<>();
		double y = 0;
		for (Block block : blocks()) {
			double scale = 1;
			double total = 0;
			if (block.component != null) {
				Dimension size = layout(block, (int) width);
				scale = Math.min(width / Math.max(1, size.width), block.sizing == PAGE ? height / Math.max(1, size.height) : 1);
				total = size.height * scale;
			}
			if (y > 0 && (block.component == null || y + total > height && total <= height)) {
				result.add(page);
				page = new ArrayList<>();
				y = 0;
			}
			for (double offset = 0; block.component != null;) {
				double part = Math.min(total - offset, height - y);
				page.add(new Placement(block.component, scale, y, offset, part));
				offset += part;
				y += part;
				if (offset >= total || height <= 0) break;
				result.add(page);
				page = new ArrayList<>();
				y = 0;
			}
		}
		if (!page.isEmpty() || result.isEmpty()) result.add(page);
		return result;
	}

	/** Sizes the block's component (at the page width for WIDTH blocks) and lays out its children. */
	private static Dimension layout(Block block, int width) {
		Component c = block.component;
		Dimension size;
		if (block.sizing == WIDTH) {
			c.setSize(width, Short.MAX_VALUE);
			size = new Dimension(width, c.getPreferredSize().height);
		} else {
			size = c.isShowing() ? c.getSize() : c.getPreferredSize();
		}
		c.setSize(size);
		layoutTree(c);
		return size;
	}

	private static void layoutTree(Component c) {
		if (!(c instanceof Container)) return;
		Container container = (Container) c;
		synchronized (container.getTreeLock()) {
			container.doLayout();
		}
		for (Component child : container.getComponents()) layoutTree(child);
	}

	private void paintPage(Graphics2D g, PageFormat pf, int index) {
		double top = pf.getImageableY() + headerHeight();
		for (Placement p : pages().get(index)) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.translate(pf.getImageableX(), top + p.y);
			g2.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), p.height));
			g2.translate(0, -p.offset);
			g2.scale(p.scale, p.scale);
			p.component.printAll(g2);
			g2.dispose();
		}
		double y = pf.getImageableY();
		for (String[] line : headers.values()) {
			y += lineHeight(headerFont);
			drawLine(g, headerFont, line[0], line[1], line[2], pf, y, index);
		}
		if (footerHeight() > 0)
			drawLine(g, footerFont, leftFooter, null, rightFooter, pf, pf.getImageableY() + pf.getImageableHeight(), index);
	}

	/** Draws left, centered and right text with its bottom at y. */
	private void drawLine(Graphics2D g, Font font, String left, String center, String right, PageFormat pf, double y, int index) {
		g.setFont(font);
		float base = (float) (y - font.getLineMetrics("Xg", TEXT).getDescent());
		double x = pf.getImageableX();
		double w = pf.getImageableWidth();
		if (left != null) g.drawString(expand(left, index), (float) x, base);
		if (center != null) {
			String text = expand(center, index);
			g.drawString(text, (float) (x + (w - font.getStringBounds(text, TEXT).getWidth()) / 2), base);
		}
		if (right != null) {
			String text = expand(right, index);
			g.drawString(text, (float) (x + w - font.getStringBounds(text, TEXT).getWidth()), base);
		}
	}

	private String expand(String text, int index) {
		text = text.replace("###", String.valueOf(index + 1)).replace("@@@", String.valueOf(pages().size()));
		Matcher m = DATE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(new SimpleDateFormat(m.group(1)).format(new Date())));
		m.appendTail(out);
		return out.toString();
	}
}
