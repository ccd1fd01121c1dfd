/*
 * Holds one performer marker on a drill chart. It decodes a fixed 19-byte record into identity,
 * palette index, flags, a field position and byte-coded angles, then draws the marker with AWT
 * through a ViewTransform. Screen coordinates are cached in screenPoint and computed lazily by
 * updateLayout, which also derives the label and tail pixel offsets, so invalidateScreenPoint must
 * run after the transform changes. Every drawing method returns early for an invisible or hidden
 * cell, and the symbol and character draws first call drawShape, which draws only once readSpec or
 * setSpec has supplied a PerformerVisuals. save writes the position, rotation and symbol back out
 * as one text line.
 */
package app.drill;

import app.chart.view.ViewTransform;
import app.config.Point2;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;

public class Cell {

	/**
	 * Defaults apply only to the no-argument constructor; the byte-array constructor overwrites
	 * kind, size, offsetAngle and the other decoded fields.
	 */
	private byte kind = 3;
	private short performerId = 0;
	private short shapeNumber = 0;
	private short shapeRank = 0;
	private byte offsetAngle = 0;		//angle where 128 = 180 degrees
	/**
	 * The default of 4 half grid-widths puts the label two grid widths from the marker.
	 */
	private byte size = 4; 				//in half grid-widths
	public byte labelOffsetX = 0;
	public byte labelOffsetY = 0;
	
	/**
	 * Same byte angle scale as offsetAngle: 64 is a quarter turn, and -128 is a half turn.
	 */
	private byte rotation = 0;
	public byte tailX = 0;
	public byte tailY = 0;
	public char symbol = 'X';
	public byte colorIndex = 0;
	public Point2 position = null;
	private Point screenPoint = null;
	private boolean visible = true;
	private boolean showCross = false;
	private boolean showTriangle = false;
	private boolean hidden = false;
	/**
	 * Keeps flag bits 1 and 2 in place without shifting, so it only takes the values 0, 2, 4 or 6.
	 */
	private byte stateBits = 0;
	private boolean showDiamond = false;
	private boolean highlighted = false;
	private boolean labelVisible = false;
	private boolean showSymbol = true;		//show symbol vs dot.  Always true when labelVisible is false. 
	/**
	 * When set, these take precedence over the cached screen point and position for the indexed
	 * methods, index 0 using primary and index 1 secondary, then primary.
	 */
	public Point primaryScreenPoint = null;
	public Point secondaryScreenPoint = null;
	public Point2 primaryPosition = null;
	public Point2 secondaryPosition = null;
	
	public boolean highlightFirst = false;
	public boolean highlightSecond = false;
	public static final Color lightGray = Color.LIGHT_GRAY;
	public static final Color markColor = Color.red;
	
	/**
	 * spec is the stored visuals; activeSpec is what drawShape reads, and readSpec and setSpec
	 * always set both together.
	 */
	private PerformerVisuals spec = null;
	private PerformerVisuals activeSpec = null;
	
	public Cell() {
		this.setPosition( new Point2(), new Point() );
	}
		
	public Cell(byte[] dataArray, int arrayOffset) {
		// Fields are big-endian at fixed offsets in a 19-byte record; a 16-bit value of 32768 or
		// more becomes negative once narrowed to a short.
		performerId = new Integer(readUnsigned(dataArray, 0+arrayOffset, 2)).shortValue();
		kind = dataArray[2+arrayOffset];
		shapeNumber = new Integer(readUnsigned(dataArray, 3+arrayOffset, 2)).shortValue();
		shapeRank = new Integer(readUnsigned(dataArray, 5+arrayOffset, 2)).shortValue();
		// bytes 7 and 8 are skipped
		colorIndex = dataArray[9+arrayOffset];
		offsetAngle = dataArray[10+arrayOffset];
		size = dataArray[11+arrayOffset];
		symbol = (char)dataArray[12+arrayOffset];
		int positionA = readUnsigned(dataArray, 13+arrayOffset, 2);
		int positionB = readUnsigned(dataArray, 15+arrayOffset, 2);
		
		// Raw positions are offset by 32768 and scaled by 192 per unit, e.g. a raw 33152 gives
		// (33152 - 32768) / 192 = 2.0.
		position = new Point2(
		((float)(positionA - 32768)) / 192.0F,
		((float)(positionB - 32768)) / 192.0F);
		
		// Flag byte: bit 0 hidden, bits 1 and 2 state, bit 3 diamond, bit 4 highlighted, bit 5
		// label visible, bit 6 symbol instead of dot.
		hidden = (dataArray[17+arrayOffset] & 1) > 0;
		stateBits = (byte)((dataArray[17+arrayOffset] & 6));
		
		showDiamond = ((byte)(dataArray[17+arrayOffset] & (8)) == (byte)8) ? true: false;
		highlighted = ((byte)(dataArray[17+arrayOffset] & (16)) == (byte)16) ? true: false;
		labelVisible = ((byte)(dataArray[17+arrayOffset] & (32)) == (byte)32) ? true: false;
		showSymbol = ((byte)(dataArray[17+arrayOffset] & (64)) == (byte)64) ? true: false;
	
		if(labelVisible == false)
			showSymbol = true;
		
		rotation = dataArray[18+arrayOffset];
	
		// A raw rank of 32768 or more reads back negative, and is then logged and forced to 1.
		if(shapeRank < 0) {
			System.out.println("Bad shape rank for performer: " + this);
			shapeRank = 1;
		} 
		
	}
	
	/**
	 * Joins num bytes big-endian as unsigned values, masking each negative byte to 0..255, e.g.
	 * 0x01, 0xF4 gives 500 and 0xFF, 0xFF gives 65535.
	 */
	static int readUnsigned(byte[] data, int offset, int num) {
		int n = 0;
		int byteVal = 0;
		
		for(int x = 0; x < num; x++) {
			n = n << 8;
				
			if(data[x + offset] < 0)
				byteVal = ((int)data[x + offset] & 255);
			else
				byteVal = (int)data[x + offset];
	
			n = n | byteVal;
		}
	
		return n;
	}
	
	public short getPerformerId() { return performerId; }
	
	public Color getColor(DrillFile file) {
	
		Color color = file.getColor(colorIndex);
		
		// Highlighting replaces the palette colour from the file entirely.
		if(highlighted == true)
			color = lightGray;		
			
		return color;
	}
	
	public Color getColorAt(DrillFile file, int index) {
		// The yellow per-index highlight wins over both the palette colour and the light-gray
		// highlight.
		if(index == 0 && highlightFirst == true) {
			return Color.yellow;
		} else if(index == 1 && highlightSecond == true) {
			return Color.yellow;
		}
		
		return getColor(file);
	}
	
	public int getStateBits() { return stateBits; }
	
	public int getRotation() { return rotation; }
	
	public void setRotation(byte rotation) {
		this.rotation = rotation;
	}
	
	public float getRotationAngle() {
		// Converts the byte scale to radians, so 64 gives about pi/2 and -128 gives -pi.
		return rotation / 128F * 3.14159265F; 
	}
	
	public void setPosition(Point2 pos, Point screenPoint) {
		this.position = new Point2(pos);
		// The AWT Point copy means later changes to the caller's point do not move the cached one.
		this.screenPoint = new Point(screenPoint);
	}
	
	public boolean isHidden() { return hidden; }
	public boolean isLabelVisible() { return labelVisible; }
		
	public void updateLayout(ViewTransform transform) {
		// The label and tail offsets must be recomputed together with the point because they
		// depend on the same transform's grid width and inversion.
		screenPoint = transform.toScreen(position);
			updateLabelOffset(transform);
			updateTailOffset(transform);
	}
	
	/**
	 * Index 1 falls back to the primary point before the computed one, so a single override serves
	 * both indices.
	 */
	public Point getScreenPointAt(ViewTransform transform, int index) {
		if(index == 0 && primaryScreenPoint != null) {
			return primaryScreenPoint;	
		} else if(index == 1 && secondaryScreenPoint != null) {
			return secondaryScreenPoint;
		} else if(index == 1 && primaryScreenPoint != null) {
			return primaryScreenPoint;
		}
		
		return getScreenPoint(transform);
	}
	
	public Point2 getPositionAt(int index) {
		if(index == 0 && primaryPosition != null) {
			return primaryPosition;	
		} else if(index == 1 && secondaryScreenPoint != null) {
			return secondaryPosition;
		} else if(index == 1 && primaryPosition != null) {
			return primaryPosition;
		}
		
		// Used when no override applies to the index.
		return position;
	}
	
	private void updateLabelOffset(ViewTransform transform) {
		// size counts half grid widths, e.g. gridWidth 10 and size 4 give 10 * 2 = 20 pixels.
		float offset = transform.gridWidth * (this.size / 2F);
		
		double a;
		// Angle 0 points straight along y, which matches what the general formula gives: cos 0 =
		// 1, or cos(-pi) = -1 when inverted.
		if(this.offsetAngle == 0) {
			this.labelOffsetX = 0;
			if(transform.isInverted() == true)
				this.labelOffsetY = new Float(-offset).byteValue();
			else	this.labelOffsetY = new Float(offset).byteValue();
		}
		else {
			// Example: offsetAngle 64 gives pi/2, so with a 20-pixel offset X becomes 20 and Y
			// becomes 0; subtracting pi when inverted flips both signs.
			a = Math.PI * this.offsetAngle / 128D;

			if(transform.isInverted() == true) {
				a = a - Math.PI;	//assume normal inverted state
			}
			
			this.labelOffsetX = new Double(offset * Math.sin(a)).byteValue();
			this.labelOffsetY = new Double(offset * Math.cos(a)).byteValue();
		}
	}

	private void updateTailOffset(ViewTransform transform) {
		// The tail is never shorter than 12 pixels, however far the view is zoomed out.
		float offset = Math.max(transform.gridWidth, 12F);
		double a;
		if(this.rotation == 0) {
			this.tailX = 0;
			if(transform.isInverted() == true)
				this.tailY = new Float(-offset).byteValue();
			else	this.tailY = new Float(offset).byteValue();
		}
		else {
			a = Math.PI * this.rotation / 128D;
			if(transform.isInverted() == true) {
				a = a - Math.PI;	//assume normal inverted state
			}
			
			this.tailX = new Double(offset * Math.sin(a)).byteValue();
			this.tailY = new Double(offset * Math.cos(a)).byteValue();
		}
	}
	
	public Point getScreenPoint(ViewTransform transform) {
		// Lazy layout: the first draw after invalidateScreenPoint recomputes the point and both
		// offsets using the transform passed in.
		if(screenPoint == null) {
			this.updateLayout(transform);
		}
		
		return screenPoint;
	}
	
	public void invalidateScreenPoint() {
		this.screenPoint = null;
	}
	
	public boolean isVisible() {
		
		if(visible == true && hidden == false)
			return true;
		else	return false;
	}
		
	private void drawCross(Graphics g, ViewTransform transform) {
		Color prevColor = g.getColor();
		g.setColor(Color.red);
		
		// Working on a copy keeps the shifts below from moving the cached screenPoint.
		Point screenP = new Point(this.getScreenPoint(transform));
		
		g.drawLine(screenP.x - 8, screenP.y - 8, screenP.x + 8, screenP.y + 8);
		g.drawLine(screenP.x - 8, screenP.y + 8, screenP.x + 8, screenP.y - 8);
		// The red X spans 17 pixels, and is redrawn one pixel left and then one pixel up to
		// thicken its strokes.
		screenP.x -= 1;
		g.drawLine(screenP.x - 8, screenP.y - 8, screenP.x + 8, screenP.y + 8);
		g.drawLine(screenP.x - 8, screenP.y + 8, screenP.x + 8, screenP.y - 8);
		screenP.x += 1;
		screenP.y -= 1;
		g.drawLine(screenP.x - 8, screenP.y - 8, screenP.x + 8, screenP.y + 8);
		g.drawLine(screenP.x - 8, screenP.y + 8, screenP.x + 8, screenP.y - 8);
	
		g.setColor(prevColor);
	}
	
	private void drawTriangle(Graphics g, ViewTransform transform) {
		if(visible == false | hidden == true)
			return;
		
		Color prevColor = g.getColor();
			
		Point screenP = new Point(this.getScreenPoint(transform));
		// Example: cellWidth 10 gives round(15 + 2) = 17, a half size of 8 and an upward shift of
		// 4, with the apex 8 pixels above the shifted centre.
		int cellSize = Math.round(Math.max(transform.cellWidth, 15F) + 2F);
		int halfSize = cellSize / 2;
		
		screenP.y -= cellSize / 4;
		
		int xPoints[] = new int[3];
		int yPoints[] = new int[3];
		
		xPoints[0] = screenP.x;
		xPoints[1] = screenP.x + halfSize - 1;
		xPoints[2] = screenP.x - halfSize - 1;
		
		yPoints[0] = screenP.y - halfSize;
		yPoints[1] = screenP.y + halfSize;
		yPoints[2] = screenP.y + halfSize;
	
		g.setColor(Color.ORANGE);
		g.fillPolygon(xPoints, yPoints, 3);
		g.setColor(Color.RED);
		g.drawPolygon(xPoints, yPoints, 3);
		
		g.setColor(prevColor);
	}
	
	public void drawDiamond(Graphics g, ViewTransform transform) {
		if(showDiamond == false) 
			return;
		if(visible == false | hidden == true)
			return;
			
		Color prevColor = g.getColor();
		if(highlighted) {
			g.setColor(Color.MAGENTA.brighter().brighter());
		} else {
			g.setColor(Color.MAGENTA);
		}
		
		Point screenP = new Point(this.getScreenPoint(transform));
		
		// Half-diagonal of the diamond, never below 8 pixels.
		int cellSize = Math.round(Math.max(transform.gridWidth, 8F));
		g.drawLine(screenP.x, screenP.y - cellSize, screenP.x + cellSize, screenP.y);
		g.drawLine(screenP.x + cellSize, screenP.y, screenP.x, screenP.y + cellSize);
		g.drawLine(screenP.x, screenP.y + cellSize, screenP.x - cellSize, screenP.y);
		g.drawLine(screenP.x - cellSize, screenP.y, screenP.x, screenP.y - cellSize);

		// Drawing a second outline one pixel smaller gives the diamond a two-pixel edge.
		cellSize--;
		g.drawLine(screenP.x, screenP.y - cellSize, screenP.x + cellSize, screenP.y);
		g.drawLine(screenP.x + cellSize, screenP.y, screenP.x, screenP.y + cellSize);
		g.drawLine(screenP.x, screenP.y + cellSize, screenP.x - cellSize, screenP.y);
		g.drawLine(screenP.x - cellSize, screenP.y, screenP.x, screenP.y - cellSize);

		g.setColor(prevColor);
	}
		
	public void drawDot(Graphics g, ViewTransform transform, int cellSize) {
		if(visible == false | hidden == true)
			return;
		
		int halfSize = cellSize / 2;
		Point screenP = this.getScreenPoint(transform);
		// Draws a filled circle of cellSize diameter centred on the screen point, in whatever
		// colour g currently holds.
		g.fillOval(screenP.x - halfSize, screenP.y - halfSize, cellSize, cellSize);
		
		if(showCross == true)
			drawCross(g, transform);
	}

	public void drawDotAt(Graphics g, ViewTransform transform, int cellSize, int index) {
		if(visible == false | hidden == true)
			return;
		
		int halfSize = cellSize / 2;
		Point screenP = this.getScreenPointAt(transform, index);
		
		g.fillOval(screenP.x - halfSize, screenP.y - halfSize, cellSize, cellSize);
		
		if(showCross == true)
			drawCross(g, transform);
	}
	
	public void drawTail(Graphics g, ViewTransform transform, int index) {
		if(visible == false | hidden == true)
			return;
		
		Point screenP = this.getScreenPointAt(transform, index);
		// The tail end is the point plus the offset derived in updateTailOffset; the two short
		// lines then mark it with a 3 by 3 X.
		int atX = screenP.x + this.tailX;
		int atY = screenP.y + this.tailY;
		
		g.drawLine(screenP.x, screenP.y, atX, atY);
		g.drawLine(atX - 1, atY - 1, atX + 1, atY + 1);
		g.drawLine(atX - 1, atY + 1, atX + 1, atY - 1);
	}
	
	public void drawSymbol(Graphics g, ViewTransform transform, int hoffset, int voffset, boolean showDot, boolean mirror) {
		if(visible == false | hidden == true)
			return;
		
		int x = 0;
		char[] charArray = new char[1];

		charArray[x] = this.symbol;
		Point screenP = this.getScreenPoint(transform);
			// The shape is drawn before the glyph or dot, so the glyph or dot sits on top of it.
			drawShape(g, transform, mirror);
		if(showDot == true) {
			g.fillOval(screenP.x - 3, screenP.y - 3, 6, 6);
		} else if(showSymbol == false) {
			// The red mark colour stays set on g after this method returns.
			g.setColor(markColor);
			g.fillOval(screenP.x - 2, screenP.y - 2, 4, 4);
		} else {
			g.drawChars(charArray, 0, 1, screenP.x - hoffset, screenP.y + voffset);
		}
	}

	/**
	 * charArray is a caller-owned buffer of at least one element; its first slot is overwritten
	 * with this cell's symbol on every call.
	 */
	public void drawChar(Graphics g, ViewTransform transform, int hoffset, int voffset, char[] charArray) {
		if(visible == false | hidden == true)
			return;
		
		// The triangle is drawn first so the shape and the symbol appear over it.
		if(showTriangle == true)
			drawTriangle(g, transform);
	
		charArray[0] = this.symbol;
		Point screenP = this.getScreenPoint(transform);
			drawShape(g, transform, false);
		if(showSymbol == false) {
			g.setColor(markColor);
			g.fillOval(screenP.x - 2, screenP.y - 2, 4, 4);
		}
		else g.drawChars(charArray, 0, 1, screenP.x - hoffset, screenP.y + voffset);
	}
		
	public void drawCharAt(Graphics g, ViewTransform transform, int hoffset, int voffset, char[] charArray, int index) {
		if(visible == false | hidden == true)
			return;
		
		if(showTriangle == true)
			drawTriangle(g, transform);
	
		charArray[0] = this.symbol;
		// Only the symbol position follows the index; the triangle and the shape still use the
		// cached screen point.
		Point screenP = this.getScreenPointAt(transform, index);
			drawShape(g, transform, false);
		if(showSymbol == false) {
			g.setColor(markColor);
			g.fillOval(screenP.x - 2, screenP.y - 2, 4, 4);
		}
		else g.drawChars(charArray, 0, 1, screenP.x - hoffset, screenP.y + voffset);
	}

	public void drawShape(Graphics g, ViewTransform transform, boolean mirror) {
		if(visible == false | hidden == true)
			return;

		if(activeSpec != null) {
			// Only body types of 12000 and above get an outline; for lower types and for a missing
			// spec nothing is drawn.
			if(activeSpec.getBodyType() >= 12000) {
				Point screenP = this.getScreenPoint(transform);
				if(mirror == true) {
					// Rotates g about the marker so the outline can be drawn axis-aligned;
					// mirroring adds a half turn.
					rotateAround(g, screenP, -this.getRotationAngle() - 3.14159265F);
				} else {
					rotateAround(g, screenP, -this.getRotationAngle());
				}	
				BasicStroke shapeBounds, oldShapeBounds;
				Graphics2D g2;
				shapeBounds = new BasicStroke(
				2.0F,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f);
				oldShapeBounds = new BasicStroke(
				1.0F,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f);
				g2 = (Graphics2D) g;
				g2.setStroke(shapeBounds);
	
				if(activeSpec.getBodyType() == 12010) {
					Polygon poly = new Polygon();
					int height, width;
					// Halves the tint size in pixels, rounding odd sizes up, e.g. 15 gives 8 and
					// 14 gives 7, for a triangle with its apex above the centre.
					if(transform.toPixelY(activeSpec.getTint().y + 0) % 2 == 1) {
						height = Math.abs((transform.toPixelY(activeSpec.getTint().y + 0) + 1) / 2);
					} else {
						height = Math.abs(transform.toPixelY(activeSpec.getTint().y + 0) / 2);
					}
					
					if(transform.toPixelX(activeSpec.getTint().x + 0) % 2 == 1) {
					width = Math.abs((transform.toPixelX(activeSpec.getTint().x + 0) + 1) / 2);
					} else {
						width = Math.abs(transform.toPixelX(activeSpec.getTint().x + 0) / 2);
					}
					int point0X = screenP.x;
					int point1X = screenP.x - width;
					int point2X = screenP.x + width;
					
					int point1Y = screenP.y + height;
					int point2Y = screenP.y + height;
					int point0Y = screenP.y - height;
					
					poly.addPoint(point0X, point0Y);
					poly.addPoint(point1X, point1Y);
					poly.addPoint(point2X, point2Y);
					g2.drawPolygon(poly);
				}
				else if(activeSpec.getBodyType() != 12004
						&& activeSpec.getBodyType() != 12006 
						&& activeSpec.getBodyType() != 12008
						&& activeSpec.getBodyType() != 12009
						&& activeSpec.getBodyType() != 12012) {
					g2.drawRect(
							screenP.x - transform.toPixelX(activeSpec.getTint().x + 0)/2,
							screenP.y - transform.toPixelY(activeSpec.getTint().y + 0)/2,
							transform.toPixelX(activeSpec.getTint().x + 0),
							transform.toPixelY(activeSpec.getTint().y + 0));
					} else {
					g2.drawOval(
							screenP.x - transform.toPixelX(activeSpec.getTint().x + 0)/2,
							screenP.y - transform.toPixelY(activeSpec.getTint().y + 0)/2,
							transform.toPixelX(activeSpec.getTint().x + 0),
							transform.toPixelY(activeSpec.getTint().y + 0));
				}
				// Undoes the rotation with the same angle so later drawing on g is unrotated; this
				// must stay paired with the rotateAround call above.
				if(mirror == true) {
					rotateBack(g, screenP, -this.getRotationAngle() - 3.14159265F);
				} else {
					rotateBack(g, screenP, -this.getRotationAngle());
				}
				// Sets a fresh one-pixel stroke rather than restoring the stroke g held before.
				g2.setStroke(oldShapeBounds);
			}
		}
	}

	private void rotateAround(Graphics g,Point p,float a){
		Graphics2D g2 = (Graphics2D)g;

		g2.rotate(a,p.x,p.y); }

	private void rotateBack(Graphics g,Point p,float a) {
		Graphics2D g2 = (Graphics2D) g;

		// Rotating by -a about the same point cancels an earlier rotateAround with a.
		g2.rotate(-a,p.x,p.y); }

	public void save(BufferedWriter bw) {
		if(bw == null) return;

		// Rotation 0 gives 0 degrees, negative values give |r| * 180 / 128 (e.g. -64 gives 90),
		// and positive values give 180 + (128 - r) * 180 / 128 (e.g. 64 gives 270), using integer
		// division.
		int degs = 0;

		if(this.rotation < 0) {
			degs = Math.abs(this.rotation) * 180 / 128;
		}
		else if(this.rotation > 0) {
			degs = 180 + (128 - this.rotation) * 180 / 128;
		}

		// Coordinates are scaled by 192 and rounded without the 32768 offset the byte constructor
		// removes, e.g. 2.0 is written as 384.
		String line = new StringBuilder()
		.append(Math.round(this.position.x*192.0f)).append(",")
		.append(Math.round(this.position.y*192.0f)).append(",")
		.append(degs).append(",")
		.append(this.symbol).toString();

		try {
			// A write failure is printed and swallowed, so callers never see it.
			bw.write(line);
			bw.newLine();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public void readSpec(DataInputStream input) throws IOException {
		// Reads the visuals from the stream and makes them active at once.
		spec = new PerformerVisuals(this, input);
		activeSpec = spec;
	}

	public PerformerVisuals copySpec() {
		// Returns a copy instead of spec itself, or new visuals built from this cell when none are
		// stored.
		if(spec == null) {
			return new PerformerVisuals(this);
		} else {
			return new PerformerVisuals(spec);
		}
	}

	/**
	 * Returns false and keeps the current visuals when nothing would change: with no spec stored,
	 * a null or default src is ignored, and otherwise a src matching the stored spec is ignored.
	 */
	public boolean setSpec(PerformerVisuals src) {
		if(spec == null) {
			if(src == null)
				return false;
			else if(src.isDefault() == true)
				return false;
		}
		else if(spec.matches(src) == true)
			return false;

		
		spec = src;
		activeSpec = src;
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
	
		sb.append("ID:").append(this.performerId).append(" shp:").append(this.shapeNumber).append(" rnk:");
		sb.append(this.shapeRank).append(" sym:").append(this.symbol).append(" ").append(this.position);
		
		return sb.toString();
	}

}
