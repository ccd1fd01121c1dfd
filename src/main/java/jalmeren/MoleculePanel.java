/*
 * Draws the model's pages of cells into an offscreen image that paint copies to the screen. paint
 * lets the superclass paint when its buffer is missing or dirty, then calls renderOffscreen when
 * needsRepaint or the dirty state is set. renderOffscreen copies the superclass buffer and then
 * draws one of two ways. In mode 0 it draws secondary dots for the selectedIndex page, full atoms
 * for the primaryIndex page, and selection marks across the pages between them. In any other mode
 * it writes the count and frame, then draws the page at count with a frame offset. Setters and the
 * listener call markDirty.
 */
package jalmeren;

import app.drill.Cell;
import app.drill.ItemList2;
import app.drill.Box;
import app.drill.OptionsPanel;
import app.drill.Page;
import app.drill.Polyline;
import app.drill.DrillFile;
import app.drill.SceneItem;
import app.drill.Text;

import app.chart.view.BookCoverPanel;
import app.chart.view.ViewTransform;

import app.config.Preferences;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.io.BufferedWriter;
import java.io.IOException;

public class MoleculePanel extends BookCoverPanel {
	/**
	 * primaryIndex and selectedIndex are package-visible because RepaintListener compares event
	 * indices against them to decide whether to repaint.
	 */
	int primaryIndex = 0;
	int selectedIndex = -1;
	private int count = 0;
	/**
	 * Mode 0 draws the primary and secondary pages, and any other value draws the page at count
	 * using frame and index.
	 */
	private int mode = 0;
	private int spacing = 0;
	private DrillFile model;
	private Graphics offscreenGraphics = null;
	/**
	 * Created once at the transform's size, since createOffscreenBuffer returns early whenever an
	 * image already exists.
	 */
	private Image offscreenImage = null;
	/**
	 * markDirty sets this and renderOffscreen clears it, so paint rebuilds the offscreen image
	 * only after a change.
	 */
	private boolean needsRepaint = true;
	private boolean showSecondary = true;
	private boolean showLabels = true;
	private boolean showBonds = true;
	boolean showAnnotations = true;  //package-visible for listener
	private boolean highlightEnabled = true;
	private boolean showIndices = false;
	private boolean useSecondaryColor = true;
	private int symbolSize = 2;
	/**
	 * Kept at half of symbolSize by loadSettings using integer division, so a size of 5 gives a
	 * radius of 2.
	 */
	private int symbolRadius = 1;
	private Color secondaryColor = Color.blue;
	private int frame = 0;
	private int index = 0;
	private BufferedWriter writer = null;

	public MoleculePanel() {
		try {
			initLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception is printed and the remaining steps are skipped, so a failure in loadSettings
	 * also leaves the listener unattached.
	 */
	public MoleculePanel(ViewTransform transform, DrillFile model) {
		super(transform);
		this.model = model;
		try {
			initLayout();
			loadSettings(model.getSettings());
			attachListener(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLayout() {
		setLayout(null);
	}

	private void loadSettings(Preferences prefs) {
		symbolSize = prefs.getInt("SECONDARY_SYMBOL_SIZE");
		secondaryColor = prefs.getColor("SECONDARY_SYMBOL_COLOR");
		symbolRadius = (symbolSize / 2);
	}

	private void attachListener(DrillFile library) {
		library.addListener(new RepaintListener(this));
	}

	/**
	 * The image size comes from the transform, so nothing is created without one. Any earlier
	 * graphics context is disposed before a new one is taken from the new image.
	 */
	private void createOffscreenBuffer() {
		if (transform == null) {
			return;
		}
		if (offscreenImage != null) {
			return;
		}
		if (offscreenGraphics != null) {
			offscreenGraphics.dispose();
		}
		offscreenImage = createImage(transform.getDimension().width, transform.getDimension().height);
		offscreenGraphics = offscreenImage.getGraphics();
	}

	/**
	 * Draws in black only the layout items whose flags equal 2 or Polyline.KIND_SIMPLE.
	 */
	private void drawItems(Graphics graphics, Page page) {
		if (showBonds == false) {
			return;
		}
		OptionsPanel layout = page.getLayout();
		if (layout == null) {
			return;
		}
		int size = layout.size();
		graphics.setColor(Color.black);
		for (int i = 0; i < size; i++) {
			SceneItem item = layout.getAt(i);
			if (item != null) {
				int flags = item.getFlags();
				boolean hasDrawFlag = ((flags == 2) | (flags == Polyline.KIND_SIMPLE));
				if (hasDrawFlag) {
					item.draw(graphics, transform);
				}
			}
		}
	}

	/**
	 * Draws the lower annotation layer before the atoms: Text items with flags2 of 2 or less, and
	 * every Box item (flags 8). Screen points are computed on first use when still null.
	 */
	private void drawBondsNear(Graphics graphics, Page page) {
		if (showAnnotations == false) {
			return;
		}
		OptionsPanel layout = page.getLayout();
		if (layout == null) {
			return;
		}
		graphics.setColor(Color.black);
		int size = layout.size();
		for (int i = 0; i < size; i++) {
			SceneItem item = layout.getAt(i);
			if (item != null && item.getFlags() == 4) {
				Text label = (Text) item;
				if (label.screenPoints == null) {
					label.update(transform);
				}
				if (label.flags2 <= 2) {
					item.drawInContext(graphics, page, transform);
				}
			}
			if (item != null && item.getFlags() == 8) {
				Box box = (Box) item;
				if (box.screenPoints == null) {
					box.update(transform);
				}
				item.drawInContext(graphics, page, transform);
			}
		}
	}

	/**
	 * Draws Text items with flags2 above 2 after the atoms so they sit on top. Together with
	 * drawBondsNear, each Text item is drawn exactly once.
	 */
	private void drawBondsFar(Graphics graphics, Page page) {
		if (showAnnotations == false) {
			return;
		}
		OptionsPanel layout = page.getLayout();
		if (layout == null) {
			return;
		}
		graphics.setColor(Color.black);
		int size = layout.size();
		for (int i = 0; i < size; i++) {
			SceneItem item = layout.getAt(i);
			if (item != null && item.getFlags() == 4) {
				Text label = (Text) item;
				if (label.screenPoints == null) {
					label.update(transform);
				}
				if (label.flags2 > 2) {
					item.drawInContext(graphics, page, transform);
				}
			}
		}
	}

	private void drawHighlight(Graphics graphics, Cell cell, int style) {
		graphics.setColor(Color.orange);
		cell.drawDot(graphics, transform, style);
	}

	private void drawHighlightAt(Graphics graphics, Cell cell, int style, int offset) {
		graphics.setColor(Color.orange);
		cell.drawDotAt(graphics, transform, style, offset);
	}

	private void drawMarker(Graphics graphics, Cell cell, int style) {
		graphics.setColor(Color.red);
		cell.drawTail(graphics, transform, style);
	}

	/**
	 * Layers are drawn in this order: lower annotations, line items, cell labels, then per cell
	 * the highlight, marker, diamond and 'X' glyph, and finally upper annotations.
	 */
	private void drawAtoms(Graphics graphics, Page page, ItemList2 castList) {
		if (page == null) {
			return;
		}
		drawBondsNear(graphics, page);
		drawItems(graphics, page);
		int size = page.size();
		if (showLabels && (castList != null)) {
			graphics.setFont(model.labelFont);
			for (int i = 0; i < size; i++) {
				Cell cellLabel = page.getShape(i);
				castList.drawItemAt(graphics, transform, cellLabel, 0, model.labelEnabled);
			}
		}
		graphics.setFont(model.symbolFont);
		FontMetrics metrics = graphics.getFontMetrics();
		// Centers the glyph on the cell and shifts it one pixel depending on the transform's
		// direction. For example, a width of 8 and an ascent of 11 give x 4, and y 6 when inverted
		// or 4 otherwise.
		int xSymbolOffset = (metrics.stringWidth("X") / 2);
		int ySymbolOffset = (metrics.getAscent() / 2);
		if (transform.isInverted()) {
			ySymbolOffset++;
		} else {
			ySymbolOffset--;
		}
		char[] charArray = { 'X' };
		for (int i = 0; i < size; i++) {
			Cell cellCurrent = page.getShape(i);
			// Each cell is saved through the writer field before it is drawn.
			cellCurrent.save(writer);
			if (model.isInSelectedGroup(cellCurrent)) {
				drawHighlight(graphics, cellCurrent, 16);
			}
			if (showIndices) {
				drawMarker(graphics, cellCurrent, 0);
			}
			cellCurrent.drawDiamond(graphics, transform);
			graphics.setColor(page.getCellColor(cellCurrent));
			cellCurrent.drawChar(graphics, transform, xSymbolOffset, ySymbolOffset, charArray);
		}
		drawBondsFar(graphics, page);
	}

	/**
	 * An index of 1 or less falls back to drawAtoms, which ignores mode. Otherwise mode offsets
	 * the labels, highlights, markers and glyphs, and the line items from drawItems are not drawn.
	 */
	private void drawAtomsWithOffset(Graphics graphics, Page page, int mode, int index, ItemList2 castList) {
		if (page == null) {
			return;
		}
		if (index <= 1) {
			drawAtoms(graphics, page, castList);
			return;
		}
		drawBondsNear(graphics, page);
		graphics.setFont(model.symbolFont);
		FontMetrics metrics = graphics.getFontMetrics();
		int xSymbolOffset = (metrics.stringWidth("X") / 2);
		int ySymbolOffset = (metrics.getAscent() / 2);
		if (transform.isInverted()) {
			ySymbolOffset++;
		} else {
			ySymbolOffset--;
		}
		int size = page.size();
		if (showLabels && (castList != null)) {
			graphics.setFont(model.labelFont);
			for (int i = 0; i < size; i++) {
				Cell cellLabel = page.getShape(i);
				castList.drawItemAt(graphics, transform, cellLabel, mode, model.labelEnabled);
			}
		}
		graphics.setFont(model.symbolFont);
		char[] charArray = { 'X' };
		for (int i = 0; i < size; i++) {
			Cell cellCurrent = page.getShape(i);
			cellCurrent.save(writer);
			if (model.isInSelectedGroup(cellCurrent)) {
				drawHighlightAt(graphics, cellCurrent, 20, mode);
			}
			if (showIndices) {
				drawMarker(graphics, cellCurrent, mode);
			}
			cellCurrent.drawDiamond(graphics, transform);
			// useSecondaryColor picks the mode-specific cell color over the plain one.
			if (useSecondaryColor) {
				graphics.setColor(page.getCellColorAt(cellCurrent, mode));
			} else {
				graphics.setColor(page.getCellColor(cellCurrent));
			}
			cellCurrent.drawCharAt(graphics, transform, xSymbolOffset, ySymbolOffset, charArray, mode);
		}
		drawBondsFar(graphics, page);
	}

	/**
	 * Only cells that are visible and not hidden get a dot. The color is reset after a highlight
	 * because drawHighlight switches it to orange.
	 */
	private void drawAtomDots(Graphics graphics, Page page) {
		if (page == null) {
			return;
		}
		graphics.setColor(secondaryColor);
		int size = page.size();
		for (int i = 0; i < size; i++) {
			Cell cell = page.getShape(i);
			if (cell.isVisible() && (!cell.isHidden())) {
				if (model.isInSelectedGroup(cell)) {
					drawHighlight(graphics, cell, 12);
					graphics.setColor(secondaryColor);
				}
				Point cellPoint = cell.getScreenPoint(transform);
				// Offsetting by the radius centers the symbolSize square on the cell's screen
				// point.
				graphics.fillOval(cellPoint.x - symbolRadius, cellPoint.y - symbolRadius, symbolSize, symbolSize);
			}
		}
	}

	/**
	 * Marks the selected group's cell on each page in the range from startIndex up to but not
	 * including endIndex. Nothing is drawn when startIndex is not below endIndex, or when a page
	 * is null or has no such cell.
	 */
	private void drawSelectionMarks(Graphics graphics, int startIndex, int endIndex) {
		boolean noMarksNeeded = ((!highlightEnabled) | (!model.hasSelectedGroup()));
		if (noMarksNeeded) {
			return;
		}
		short group = model.getSelectedGroup();
		for (int i = startIndex; i < endIndex; i++) {
			Page page = model.getPage(i);
			Cell mark = (page == null) ? null : page.binarySearch(group);
			if (mark != null) {
				Point cellPoint = mark.getScreenPoint(transform);
				graphics.setColor(Color.orange);
				// Draws an orange dot 4 pixels wide with a black dot 2 pixels wide centered on it.
				graphics.fillOval(cellPoint.x - 2, cellPoint.y - 2, 4, 4);
				graphics.setColor(Color.black);
				graphics.fillOval(cellPoint.x - 1, cellPoint.y - 1, 2, 2);
			}
		}
	}

	/**
	 * Writes two lines, the count and the frame. An IOException is printed and not rethrown.
	 */
	private void writeState(BufferedWriter writer) {
		if (writer == null) {
			return;
		}
		try {
			writer.write("Count=" + count);
			writer.newLine();
			writer.write("Frame=" + frame);
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void renderOffscreen() {
		if (offscreenGraphics == null) {
			createOffscreenBuffer();
		}
		if (isDirty()) {
			redraw();
		}
		if (getBuffer() != null) {
			// Copying the superclass buffer first puts the atoms and marks on top of its content.
			offscreenGraphics.drawImage(getBuffer(), 0, 0, this);
		}
		// Rendering hints are set on each pass before any cell drawing, so every layer is
		// anti-aliased.
		Graphics2D g2 = (Graphics2D) offscreenGraphics;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		if (mode == 0) {
			if (showSecondary) {
				drawAtomDots(offscreenGraphics, model.getPage(selectedIndex));
			}
			drawAtoms(offscreenGraphics, model.getPage(primaryIndex), model.getCastList());
			drawSelectionMarks(offscreenGraphics, selectedIndex, primaryIndex);
		} else {
			writeState(writer);
			// frame is passed as the offset mode, and index decides whether the offset drawing or
			// the plain drawing is used.
			drawAtomsWithOffset(offscreenGraphics, model.getPage(count), frame, index, model.getCastList());
		}
		needsRepaint = false;
	}

	public void markDirty() {
		needsRepaint = true;
		repaint();
	}

	@Override
	public void paint(Graphics graphics) {
		if ((getBuffer() == null) || isDirty()) {
			super.paint(graphics);
		}
		// The offscreen image is rebuilt only when something changed; otherwise the last image is
		// reused.
		if (needsRepaint || isDirty()) {
			renderOffscreen();
		}
		graphics.drawImage(offscreenImage, 0, 0, this);
	}

	public void setMode(int mode) {
		this.mode = mode;
		markDirty();
	}

	public void setShowAnnotations(boolean showAnnotations) {
		this.showAnnotations = showAnnotations;
		markDirty();
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
		markDirty();
	}

	public void setShowBonds(boolean showBonds) {
		this.showBonds = showBonds;
		markDirty();
	}

	@Override
	public void updateBuffer() {
		super.updateBuffer();
		markDirty();
	}

	/**
	 * Sets all three position values at once and triggers a single repaint.
	 */
	public void setPosition(int count, int frame, int index) {
		this.count = count;
		this.frame = frame;
		this.index = index;
		markDirty();
	}
}
