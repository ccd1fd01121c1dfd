/*
 * Draws a non-opaque Swing toggle button whose face is a gradient-filled rectangle or ellipse. The
 * face is shaded from the background color when unselected and from a separate selected color when
 * selected or pressed. Paint calls go to a ComponentPainter built in the constructor, and
 * paintComponent fills an outer shape and an inner inset shape, draws an optional outline, and
 * then lays out the icon and label itself. The selected color is tied to the background: while it
 * is unset or a UI resource, each setBackground call derives it again. Opacity and content-area
 * filling are held at false, so only the custom shape shows.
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
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * Custom toggle button.
 */
@SuppressWarnings("serial")
public class GradientToggleButton extends JToggleButton implements GradientSkin {

	/**
	 * Handles every paint call. It is built once in the constructor and never replaced.
	 */
	private final ComponentPainter painter;
	
	// Painting options
	private int shadowWidth = 0;
	/**
	 * When true, a dark gray outline is drawn around the outer shape after the fills.
	 */
	private boolean outlined     = false;

	/**
	 * Hover tint for an unselected button, defaulting to a UI resource of defaultColor.
	 */
	private Color rolloverColor  = null;
	private Color defaultColor   = new Color(174, 174, 255);
	/**
	 * Color for the selected and pressed fills. It follows the background unless it was set to a
	 * plain Color.
	 */
	private Color selectedColor = null;
	
	/**
	 * When true, every gradient end is pushed one more brighter or darker step.
	 */
	private boolean emphasized   = false;
	private boolean round        = false;

	/**
	 * Swaps the ends of the unselected gradients. The selected and pressed fills ignore it.
	 */
	private boolean gradientReversed = false;
	/**
	 * When true, the inset is filled with the flat background color instead of a gradient.
	 */
	private boolean plainBackground = false;
	
	/**
	 * When non-null, it is returned as the preferred size unchanged.
	 */
	private Dimension customPreferredSize = null;

	/**
	 * Layout scratch objects shared by every instance. Each paintComponent call resets them before
	 * use.
	 */
	private static Rectangle iconRect = new Rectangle();
	private static Rectangle textRect = new Rectangle();
	private static Rectangle innerRect = new Rectangle();
	private static Insets insetsBuffer = new Insets(0,0,0,0);

	/**
	 * Creates a toggle button without text or icon.
	 */
	public GradientToggleButton() {
		// Creates a button with an empty label and no icon.
		this("", null);
	}
	
	/**
	 * Constructor.
	 */
	public GradientToggleButton(String labelText, Icon icon) {

		super(labelText, icon);
		
		painter = new ComponentPainter(this);

		// Both colors are still null here, so these calls install the default rollover tint and a
		// selected color taken from the current background.
		this.setRolloverColor(rolloverColor);
		this.setSelectedColor(selectedColor);

		this.setMargin(new Insets(0,0,0,0));
		// Together with the overrides below, this keeps the look and feel from filling a
		// background behind the gradient shape.
		this.setContentAreaFilled(false);
		this.setFocusPainted(false);
		this.setOpaque(false);
		this.setRolloverEnabled(true);
		this.setHorizontalTextPosition(SwingConstants.CENTER);
		this.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.setText(labelText);
		this.setIcon(icon);

	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		if (customPreferredSize != null) {
			return customPreferredSize;
		}
		
		Dimension d = super.getPreferredSize();

		if (d == null) {
			d = new Dimension();
		}

		// Pads each axis by four shadow widths, and a round button also widens by half the height.
		// Example: a 24x24 size from the superclass with shadow width 0, not round, stays 24x24,
		// and then both sides are raised to the 30 minimum.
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
	 * Stores the size only in this class. Passing null brings back the computed size.
	 */
	public void setPreferredSize(Dimension preferredSize) {
		customPreferredSize = preferredSize;
	}
	
	/**
	 * Gives access to the inherited toggle-button painting, which the paint override bypasses.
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

	public Color getBackground() {
		return super.getBackground();
	}

	/**
	 * An explicitly set plain selected color passes through the refresh unchanged.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);

		// Refresh a selected color that follows the background.
		setSelectedColor(selectedColor);
		
	}

	/**
	 * A null or UI-resource color becomes a new UI resource of the current background, which marks
	 * it as derived for later setBackground calls. Any other color is stored as given.
	 */
	public void setSelectedColor(Color c) {
		
		// Save.
		selectedColor = c;

		if (selectedColor == null) {
			selectedColor = new ColorUIResource(this.getBackground());
		}
		else if (selectedColor instanceof ColorUIResource) {
			selectedColor = new ColorUIResource(this.getBackground());
		}

	}

	/**
	 * A null or UI-resource color becomes a fresh UI resource of defaultColor. Any other color is
	 * kept.
	 */
	public void setRolloverColor(Color c) {
		
		// Save.
		rolloverColor = c;

		if (rolloverColor == null) {
			rolloverColor = new ColorUIResource(defaultColor);
		}
		else if (rolloverColor instanceof ColorUIResource) {
			rolloverColor = new ColorUIResource(defaultColor);
		}

	}

	/**
	 * Center of the area inside the insets, found by halving the inner width and height with
	 * integer division.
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
	 * Because center and half size use the same halving, this returns exactly the inset corner
	 * moved inward by offset.
	 */
	private Point getCenterOffset(int offset) {
		Point c = getCenter();

		int halfWidth = getHalfWidth();
		int halfHeight = getHalfHeight();

		return new Point(c.x - halfWidth + offset, c.y - halfHeight + offset);
	}

	/**
	 * A square shape ignores the insets. Example: height 40 with borderWidth 2 gives y 3 and
	 * height 33, so each step of borderWidth trims one pixel per side. A round shape is a
	 * 360-degree chord, which is an ellipse filling the inner area, shrunk by borderWidth on each
	 * side.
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
	 * The bounding box is the inner area with offset removed from every side.
	 */
	private Shape createArc(int offset, float startAngle, float arcAngle,
			int drawType) {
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

    	// In a GUI builder, or when a border is painted, the full rectangular bounds are used for
    	// hit testing.
    	if (Beans.isDesignTime() || isBorderPainted()) {
    		return super.contains(x, y);
    	}

    	// A disabled button reports that it contains no point.
    	if (!isEnabled()) {
    		return false;
    	}
    	
        // Otherwise only points inside the outer shape count, so the corners of a round button do
        // not respond.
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

    /**
     * Swaps the two colors when gradientReversed is set.
     */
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
			// Background-based gradient ends for the unselected state.
			Color c2 = c.brighter();
			Color c3 = c.darker();
			
			// Selected-color gradient ends, used when the button is selected or pressed.
			Color c4 = selectedColor.brighter();
			Color c5 = selectedColor.darker();
			
			// Fatten up local stack colors.
			if (emphasized) {
				c2 = c2.brighter();
				c3 = c3.darker();
				c4 = c4.brighter();
				c5 = c5.darker();
			}

			// Image vertical center.
    		Point center = getCenterOffset(0);

    		// Image vertical center middle.
    		int halfWidth = getHalfWidth();
    		int halfHeight = getHalfWidth();
    		
    		GradientPaint gp;
    		
    		if (!getModel().isPressed()) {
    			// Determine gradient paint and fill the button.
    			GradientPaint fillPaint;
    			
    			// A selected button's outer shape always runs dark to bright from the top-left. An
    			// unselected button uses the directed background gradient.
    			if (isSelected()) {
    				fillPaint = createGradient(c5, c4);
    			} else {
    				fillPaint = createDirectedGradient(c3, c2);
    			}
       	    	g2.setPaint(fillPaint);
       	    	g2.fill(getBorderShape(0));

       	    	// The rollover tint replaces only the unselected colors, so a selected button
       	    	// keeps its selected shading while hovered.
       	    	if (getModel().isRollover() && !isSelected()) {
       	    		c2 = rolloverColor.brighter();
       	    		c3 = rolloverColor.darker();
					if (emphasized) {
						c2 = c2.brighter();
						c3 = c3.darker();
					}
       	    	}

       	    	// Create the inset paint.
       	    	if (isSelected()) {
       	    		// Selected buttons use the same paint for the inset and the outer fill, so
       	    		// their face is one even gradient. Unselected buttons get the inset shaded the
       	    		// opposite way.
       	    		gp = createGradient(c5, c4);
       	    	} else {
   	    			gp = createDirectedGradient(c2, c3);
       	    	}
           	    	
       	    	// A negative shadow width makes the inset larger than the outer shape. While
       	    	// hovered, the outer shape is refilled with the inset paint, whether or not the
       	    	// button is selected.
       	    	if (shadowWidth < 0) {
       	    		if (getModel().isRollover()) {
           	    		g2.setPaint(gp);
           	    		g2.fill(getBorderShape(0));
       	    		}
       	    	}
    		}
    		else {
           	    // While pressed, the selected gradient is used in every case, and the inset reuses
           	    // it.
           	    gp = createGradient(c5, c4);
           	    g2.setPaint(gp);
           	    g2.fill(getBorderShape(0));
    		}
    		
    		if (isPlainBackground()) {
    			g2.setColor(c);
    		} else {
    			g2.setPaint(gp);
    		}
    		
    		// Shadow width sets how far inside the outer shape the inset lies. At zero the inset
    		// covers the outer fill completely.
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

		// A pressed or selected button falls back to the normal icon when no dedicated icon is
		// set.
		if (!isEnabled()) {
			icon = getDisabledIcon();
		}
		else if (getModel().isPressed()) {
			icon = (getPressedIcon() != null) ? getPressedIcon() : icon;
		}
		else if (isSelected()) {
			icon = (getSelectedIcon() != null) ? getSelectedIcon() : icon;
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

		// Reset because the static rectangles still hold the previous layout. The layout call
		// below writes the new icon and text bounds into them.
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
				// Adds the ascent because text is drawn from its baseline.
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
		// Draws in the foreground color and underlines the mnemonic character.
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
     * The argument is ignored, and the button always stays non-opaque.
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
	
	public int getShadowWidth() {
		return shadowWidth;
	}

}
