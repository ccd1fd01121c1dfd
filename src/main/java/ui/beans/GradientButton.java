/*
 * Draws a non-opaque Swing push button whose face is a gradient-filled rectangle or ellipse, with
 * an optional inner inset, outline and rollover tint, and then lays out and draws its icon and
 * label itself. Calls to paint go to a ComponentPainter built in the constructor, while
 * paintComponent draws the face and the label. The geometry helpers work out the center, half
 * sizes and shapes from the current size and insets on every call, so the shapes follow any
 * resize. Opacity and content-area filling are held at false, so the look and feel never fills a
 * background behind the shape.
 */
package ui.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * Custom button with itty bitty features.
 */
@SuppressWarnings("serial")
public class GradientButton extends JButton implements GradientSkin {
	
	/**
	 * Handles every paint call. It is built once in the constructor and never replaced.
	 */
	private final ComponentPainter painter;
	
	// Painting options
	private int shadowWidth = 0;
	
	/**
	 * When true, a dark gray outline is drawn around the outer shape after both fills.
	 */
	private boolean outlined     = false;

	/**
	 * Tint used for the inset while the mouse hovers. The constructor replaces the initial null
	 * with a UI resource made from defaultColor.
	 */
	private Color rolloverColor  = null;
	/**
	 * Fallback rollover tint, used whenever the rollover color is set to null or to a UI resource.
	 */
	private Color defaultColor   = new Color(174, 174, 255);
	
	/**
	 * When true, each gradient end is pushed one more brighter or darker step, which widens the
	 * contrast of both the background and the rollover gradients.
	 */
	private boolean emphasized   = false;
	private boolean round        = false;

	/**
	 * Swaps the two ends of the directed gradients. The pressed-state fill ignores it.
	 */
	private boolean gradientReversed = false;
	/**
	 * When true, the inset is filled with the flat background color instead of a gradient.
	 */
	private boolean plainBackground = false;
	
	/**
	 * When non-null, it is returned as is, which skips the shadow padding and the 30-pixel
	 * minimum.
	 */
	private Dimension customPreferredSize = null;

	/**
	 * Constructor.
	 */
	public GradientButton(String labelText, Icon icon) {

		super(labelText, icon);
		
		painter = new ComponentPainter(this);
		
		// rolloverColor is still null at this point, so this call installs the default tint as a
		// UI resource.
		this.setRolloverColor(rolloverColor);

		// A zero margin, together with the forced non-opaque and unfilled state, leaves the whole
		// bounds to paintComponent.
		this.setMargin(new Insets(0,0,0,0));
		this.setContentAreaFilled(false);
		this.setDefaultCapable(false);
		this.setFocusPainted(false);
		this.setOpaque(false);
		this.setRolloverEnabled(true);
		this.setHorizontalTextPosition(SwingConstants.CENTER);
		this.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.setText(labelText);
		this.setIcon(icon);

	}
	
	@Override
	public Dimension getPreferredSize() {
		
		if (customPreferredSize != null) {
			return customPreferredSize;
		}
		
		Dimension d = super.getPreferredSize();

		if (d == null) {
			d = new Dimension();
		}
		
		// Pads each axis by four shadow widths. Example: a 40x20 size from the superclass with
		// shadow width 2 becomes 48x28. When the button is round, the width grows by half the
		// height to 62. The height is then raised to the 30 minimum, so the result is 62x30.
		d.height += getShadowWidth() * 4;
		d.width += getShadowWidth() * 4;
		
		if (isRound()) {
			d.width += (d.height / 2);
		}

		if (d.width < 30) {
			d.width = 30;
		}

		if (d.height < 30) {
			d.height = 30;
		}

		return d;
	}

	/**
	 * Stores the size only in this class and does not call the inherited setter. Passing null
	 * brings back the computed size.
	 */
	public void setPreferredSize(Dimension preferredSize) {
		customPreferredSize = preferredSize;
	}
	
	public void setRolloverColor(Color c) {
		
		// Save.
		rolloverColor = c;

		// A null or UI-resource color becomes a fresh UI resource of defaultColor. Any other color
		// is kept as given, so an explicit choice stays in place and a look-and-feel color is
		// replaced.
		if (rolloverColor == null) {
			rolloverColor = new ColorUIResource(defaultColor);
		}
		else if (rolloverColor instanceof ColorUIResource) {
			rolloverColor = new ColorUIResource(defaultColor);
		}

	}

	/**
	 * Gives access to the inherited JButton painting, which the paint override bypasses.
	 */
	final public void paintSuper(Graphics g) {
		super.paint(g);
	}
	
	/**
	 * Paints this button.
	 */
	@Override
	public void paint(Graphics g) {
		painter.paint(g);
	}

	/**
	 * Center of the area inside the insets. Example: width 100 with left and right insets of 2
	 * gives an inner width of 96 and center x = 2 + 48 = 50.
	 */
	private Point getCenter() {
		Point center = new Point();
		
		Insets i = this.getInsets();
		int startX = i.left;
		int startY = i.top;
		int width = this.getWidth() - i.right - i.left;
		int height = this.getHeight() - i.bottom - i.top;

		center.x = startX + (width / 2);
		center.y = startY + (height / 2);

		return center;
	}

	private int getHalfWidth() {
		Insets i = this.getInsets();
		int startX = i.left;
		int width = this.getWidth() - i.right - i.left;

		return width / 2;
	}

	private int getHalfHeight() {
		Insets i = this.getInsets();
		int startY = i.top;
		int height = this.getHeight() - i.bottom - i.top;

		return height / 2;
	}

	/**
	 * Returns the inset corner moved inward by offset on both axes. Center and half size use the
	 * same integer halving, so with the numbers above x is 50 - 48 + offset = 2 + offset.
	 */
	private Point getCenterOffset(int offset) {
		Point c = getCenter();

		int halfWidth = getHalfWidth();
		int halfHeight = getHalfHeight();

		return new Point(c.x - halfWidth + offset, c.y - halfHeight + offset);
	}

	/**
	 * A square shape ignores the insets and starts 1 + borderWidth from the edge. Example: width
	 * 100 with borderWidth 0 gives x 1 and width 97, and borderWidth 3 gives x 4 and width 91, so
	 * each step trims one pixel per side. A round shape is a full 360-degree chord, which is an
	 * ellipse filling the inner area, shrunk by borderWidth on each side.
	 */
	private Shape getBorderShape(int borderWidth) {
		if (!isRound()) {
			// Square border painting.
			final int startX = 1 + borderWidth;
			final int startY = 1 + borderWidth;
			final int endXOffset = startX * 2 + 1;
			final int endYOffset = startY * 2 + 1;
	
			return new Rectangle(startX, startY, this.getWidth() - endXOffset,
					this.getHeight() - endYOffset);
		}
		else {
			// Round border painting.
			return createArc(borderWidth, 0, 360, Arc2D.CHORD);
		}
	}

	/**
	 * The arc's bounding box is the inner area with offset taken off every side, so its width and
	 * height each shrink by twice the offset.
	 */
	private Shape createArc(int offset, float startAngle, float arcAngle, int drawType) {
		Point c = getCenter();

		int halfWidth = getHalfWidth();
		int halfHeight = getHalfHeight();

		Point o = getCenterOffset(offset);

		return new Arc2D.Float(o.x, o.y, halfWidth * 2 - (offset * 2), halfHeight * 2 - (offset * 2),
				startAngle, arcAngle, drawType);
	}
	
	/**
	 * Determine if coordinate is inside border shape.
	 */
    public boolean contains(int x, int y) {

    	// In a GUI builder, or when a border is painted, hit testing uses the full rectangular
    	// bounds.
    	if (Beans.isDesignTime() || isBorderPainted()) {
    		return super.contains(x, y);
    	}

    	// A disabled button reports that it contains no point.
    	if (!isEnabled()) {
    		return false;
    	}
    	
        // Otherwise only points inside the outer shape count, so the corners outside a round
        // button's ellipse do not respond.
        return getBorderShape(0).contains(x, y);
        
    }

    /**
     * Runs diagonally from the inner area's top-left corner, which gets color1, to its
     * bottom-right corner, which gets color2.
     */
    private GradientPaint createGradient(Color color1, Color color2) {

    	Point center = getCenterOffset(0);
		int halfWidth = getHalfWidth();
		int halfHeight = getHalfHeight();

		final int startX = center.x;
		final int startY = center.y;
		final int stopX = center.x + (halfWidth * 2);
		final int stopY = center.y + (halfHeight * 2);

		return new GradientPaint(startX, startY, color1, stopX, stopY, color2);
	}

    private GradientPaint createDirectedGradient(Color color1, Color color2) {

    	if (!isGradientReversed()) {
    		return createGradient(color1, color2);
    	}
    	else {
    		return createGradient(color2, color1);
    	}

    }
    
    /**
     * Paints this component.
     */
    protected synchronized void paintComponent(Graphics g) {

    	// Create a fat border simulation using fill.
		if (g instanceof Graphics2D) {

			Graphics2D g2 = (Graphics2D) g;
			// Saved so the Graphics paint can be restored after the fills.
			Paint savePaint = g2.getPaint();

			g2.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// Determine gradient colors.
			Color c = getBackground();
			// A brighter and a darker version of the background are the two gradient ends.
			Color c2 = c.brighter();
			Color c3 = c.darker();
			
			// Fatten up local stack colors.
			if (emphasized) {
				c2 = c2.brighter();
				c3 = c3.darker();
			}

			// Image vertical center.
    		Point center = getCenterOffset(0);

    		// Image vertical center middle.
    		int halfWidth = getHalfWidth();
    		int halfHeight = getHalfWidth();
    		
    		GradientPaint gp;
    		
    		// When released, the outer shape is filled dark to bright, and the inset paint runs
    		// the opposite way, bright to dark.
    		if (!getModel().isPressed()) {
    			// Determine gradient paint and fill the button.
       	    	gp = createDirectedGradient(c3, c2);
       	    	g2.setPaint(gp);
       	    	g2.fill(getBorderShape(0));

       	    	// Current inset gradient paint.
       	    	gp = createDirectedGradient(c2, c3);

       	    	// While hovered, the inset uses the rollover tint instead of the background.
       	    	if (getModel().isRollover()) {
       	    		c2 = rolloverColor.brighter();
       	    		c3 = rolloverColor.darker();
					if (emphasized) {
						c2 = c2.brighter();
						c3 = c3.darker();
					}
           	    	gp = createDirectedGradient(c2, c3);
           	    	
           	    	// A negative shadow width makes the inset shape larger than the outer shape.
           	    	// While hovered, the outer shape is first refilled with the rollover gradient.
           	    	if (shadowWidth < 0) {
           	    		g2.setPaint(gp);
           	    		g2.fill(getBorderShape(0));
           	    	}
       	    	}
    		}
    		else {
           	    // When pressed, the fill runs dark to bright regardless of gradientReversed, and
           	    // the inset below reuses this paint.
           	    gp = createGradient(c3, c2);
           	    g2.setPaint(gp);
           	    g2.fill(getBorderShape(0));
    		}
    		
    		if (isPlainBackground()) {
    			g2.setColor(c);
    		} else {
    			g2.setPaint(gp);
    		}
    		
    		// Shadow width sets how far the inset lies inside the outer shape. At zero the two
    		// shapes are the same, so only this fill shows.
    		g2.fill(getBorderShape(shadowWidth));
    		
    		if (isOutlined()) {
	    		// Paint an outline.
    			g2.setColor(Color.darkGray);
    			g2.draw(getBorderShape(0));
    		}

			g2.setPaint(savePaint);
    		
		}
		
		String text = this.getText();
		Icon icon = this.getIcon();

		// Uses the disabled icon when the button is disabled, the pressed icon while pressed if
		// one is set, and otherwise the normal icon.
		if (!isEnabled()) {
			icon = getDisabledIcon();
		}
		else if (getModel().isPressed() && getPressedIcon() != null) {
			icon = getPressedIcon();
		}

		// With neither an icon nor text, there is nothing to lay out.
		if ((icon == null) && (text == null)) {
			return;
		}

		FontMetrics fm = g.getFontMetrics();
		// Fills the shared buffer instead of allocating new Insets on each paint.
		Insets i = this.getInsets(insetsBuffer);

		innerRect.x = i.left;
		innerRect.y = i.top;
		innerRect.width = getWidth() - (i.left + i.right);
		innerRect.height = getHeight() - (i.top + i.bottom);

		// These rectangles are static and reused, so they are reset before the layout call writes
		// the icon and text bounds into them.
		iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
		textRect.x = textRect.y = textRect.width = textRect.height = 0;
		
		// Before JDK 1.4 there is no icon text gap property, use a fixed gap.
		int portableIconTextGap = 4;
		
		if (System.getProperty("java.version").compareTo("1.4") >= 0) {
			portableIconTextGap = this.getIconTextGap();
		}

		// Returns the text shortened with an ellipsis when it does not fit innerRect.
		String clippedText = SwingUtilities.layoutCompoundLabel(this, fm, text, icon, this
				.getVerticalAlignment(), this.getHorizontalAlignment(), this
				.getVerticalTextPosition(), this.getHorizontalTextPosition(),
				innerRect, iconRect, textRect, portableIconTextGap);

		// Paint the icon.
		if (icon != null) {
			icon.paintIcon(this, g, iconRect.x, iconRect.y);
		}

		// Paint the text.
		if (text != null) {
			// HTML labels keep a rendered View in this client property and paint it into textRect.
			View v = (View) this.getClientProperty(BasicHTML.propertyKey);

			if (v != null) {
				v.paint(g, textRect);
			}
			else {
				int textX = textRect.x;
				// Text is drawn from its baseline, so the ascent is added to the top of textRect.
				int textY = textRect.y + fm.getAscent();

				if (this.isEnabled()) {
					drawText(g, clippedText, textX, textY);
				}
				else {
					drawEmbossedText(g, clippedText, textX, textY);
				}
			}
		}

    }

    /**
     * Draws the label nonembossed text.
     */
	private void drawText(Graphics g, String text, int xPos, int yPos) {
		// Draws in the foreground color and underlines the character at the displayed mnemonic
		// index.
		if (System.getProperty("java.version").compareTo("1.4") >= 0) {
			int charIdx = this.getDisplayedMnemonicIndex();
			g.setColor(this.getForeground());
			BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, charIdx, xPos, yPos);
		}
		else {
			int nbrChar = this.getMnemonic();
			g.setColor(this.getForeground());
			BasicGraphicsUtils.drawString(g, text, nbrChar, xPos, yPos);
		}
	}

	/**
	 * Draws the label embossed text.
	 */
	private void drawEmbossedText(Graphics g, String text, int xPos, int yPos) {
		// Draws a brighter copy one pixel down and to the right, then a darker copy on top, which
		// gives an engraved look based on the background color.
		if (System.getProperty("java.version").compareTo("1.4") >= 0) {
			int charIdx = this.getDisplayedMnemonicIndex();
			Color bg = this.getBackground();

			g.setColor(bg.brighter());
			BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, charIdx, xPos + 1, yPos + 1);
			g.setColor(bg.darker());
			BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, charIdx, xPos,	yPos);
		}
		else {
			int charIdx = this.getMnemonic();
			Color bg = this.getBackground();

			g.setColor(bg.brighter());
			BasicGraphicsUtils.drawString(g, text, charIdx, xPos + 1, yPos + 1);
			g.setColor(bg.darker());
			BasicGraphicsUtils.drawString(g, text, charIdx, xPos, yPos);
		}
	}
	
    /**
     * After a look-and-feel change, sets non-opaque and unfilled again through the super setters.
     */
    public void updateUI() {
    	super.updateUI();
    	super.setOpaque(false);
    	super.setContentAreaFilled(false);
    	this.repaint();
    }
    
    /**
     * The argument is ignored, and the button is always left non-opaque.
     */
    public void setOpaque(boolean opaque) {
    	super.setOpaque(false);
    }

    /**
     * The argument is ignored, and the content area is never filled.
     */
    public void setContentAreaFilled(boolean filled) {
    	super.setContentAreaFilled(false);
    }

	public boolean isOutlined() {
		return outlined;
	}

	public boolean isGradientReversed() {
		return gradientReversed;
	}
	
	public boolean isPlainBackground() {
		return plainBackground;
	}
	
	public boolean isRound() {
		return round;
	}
	
	/**
	 * Shape and inset width take effect on the next paint, which is why these setters call
	 * repaint.
	 */
	public void setRound(boolean value) {
		round = value;
		repaint();
	}

	public void setShadowWidth(int width) {
		this.shadowWidth = width;
		repaint();
	}

	public int getShadowWidth() {
		return shadowWidth;
	}
	
    /**
     * Layout scratch rectangles shared by every instance and reused on each paint.
     */
    private static Rectangle iconRect = new Rectangle();
    private static Rectangle textRect = new Rectangle();
    private static Rectangle innerRect = new Rectangle();
    private static Insets insetsBuffer = new Insets(0,0,0,0);

}
