package ui.beans;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/** 
 * The arrow buttons contained in the spinbox. These are clipped to 
 * triangles, with the component drawn inside.
 * <p>
 * It is not intended that this component be used anywhere other than the 
 * SpinBox.
 *
 * @see Spinner
 * @see AutoRepeater2
 */

class SpinArrowButton extends JButton implements MouseListener {
	
	/** Graphical gradient for the button's background. */
	GradientPaint gradient;
	
	/** The area in which to paint the left arrow. */
	Shape leftArea;
	
	/** The area in which to paint the right arrow. */
	Shape rightArea;
	
	/** 
	 * The last bounds - required to work out whether we need to update 
	 * the hit areas or not.
	 */
	Shape lastBounds;
	
	/** The direction of the button: "left" or "right". */
	String direction;
	
	/** The task used to autorepeat while the mouse is down. */
	AutoRepeater2 repeatTask;
	
	/** The thread used to run the autorepeat task. */
	Thread repeatThread;
	
	/** Is the mouse down? */
	boolean pressed;
	
	/** The shadow color (if not Swing UIManager-compliant). */
	Color shadowColor;
	
	/** 
	 * The shadow color fall back (if the shadow color is not 
	 * Swing UIManager-compliant). 
	 */
	Color fallbackShadowColor;

	private final Spinner controller;

	/**
	 * The main constructor.
	 *
	 * @param controller The controlling SpinBox.
	 */
	
	public SpinArrowButton(Spinner controller) {
		this.controller = controller;
		
		// Default shadow color
		
		shadowColor = new ColorUIResource(Color.black);
		fallbackShadowColor = new ColorUIResource(Color.darkGray);
		
		direction = "";
		repeatTask = null;
		pressed = false;
		addMouseListener(this);
	
		// Don't paint fill 
		
		setContentAreaFilled(false);
		
		// The cached gradient

		gradient = createGradient();
	}
	
	public void updateUI() {
		super.updateUI();
		gradient = createGradient();
	}
	
	/**
	 * Create the Aero gradient.
	 * <p>
	 * When running under Windows, this finds the XP-style combobox's
	 * button, and approximates its colour by painting it to the buffer and 
	 * scanning pixels. Not elegant or pretty, but it works
	 *
	 * @return Return the gradient paint; may be <code>null</code> if 
	 * this button has no size yet or no XP-style combobox button is found
	 */

	private GradientPaint createGradient() {
		
		// If the width/height is 0, this object has not been re-sized etc, so 
		// we can't get an XP gradient from anywhere. Return.

		if ((getWidth() == 0) || (getHeight() == 0)) {
			return null;
		}
		
		Color inColor;
		Color outColor;
		
		JComboBox dummyCB = new JComboBox();
		dummyCB.setEnabled(isEnabled());
		
		for (int i = 0; i < dummyCB.getComponentCount(); i++) {
			
			Component child = dummyCB.getComponent(i);
			
			String clName = child.getClass().getName();
			if ((child instanceof JButton) && (clName.endsWith("XPComboBoxButton"))) {
				
				// Now we need to scan the column of pixels through the middle of 
				// the component to get an approximate color to use. I don't know 
				// of a better way of doing this.
				
				// Set the component's size to its preferred, so we can paint it

				child.setSize(child.getPreferredSize());
				
				// Get a buffer to draw to
				
				int width = child.getWidth();
				int height = child.getHeight();
				BufferedImage buffImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				
				Graphics2D g2d = buffImage.createGraphics();
				
				// Render lines
				
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				// Fill with dark grey
				
				g2d.setColor(Color.darkGray);
				g2d.fillRect(0, 0, width, height);
				
				// Paint the button
				
				JButton button = (JButton)child;
				button.paint(g2d);
				
				// And chop it into subimage to do the analysis on.

				BufferedImage subimage = buffImage.getSubimage(0, 0, width, height);
				
				// Now scan a few rows of the column down the middle
				
				long red = 0;
				long green = 0;
				long blue = 0;
				int startRow = 12;
				int endRow = 17;
				
				for (int rows = startRow; rows < endRow; rows++) {
					Color color = new Color(subimage.getRGB(width / 2, rows));
					red += color.getRed();
					green += color.getGreen();
					blue += color.getBlue();
				}

				// Find average
				
				red = red / (endRow - startRow);
				green = green / (endRow - startRow);
				blue = blue / (endRow - startRow);
				
				outColor = new Color((int)red, (int)green, (int)blue);
				inColor = outColor.brighter();
				
				// Now create the gradient from this information. Use the bottom-right
				// corner of the button as the direction vector
				
				int endX = getWidth();
				int endY = getHeight();
	
				// Return and display the gradient
				
				return new GradientPaint(0, 0, inColor, endX, endY, outColor);
			}
		}
		return null;
	}

	public void setEnabled(boolean enabled) {
		// We must update the gradient, as it depends on the enabled state
		
		super.setEnabled(enabled);
		gradient = createGradient();
	}

	public void setSize(int width, int height) {
		// We must update the gradient when the size changes
		
		super.setSize(width, height);
		gradient = createGradient();
	}
	
	public void setSize(Dimension size) {
		// We must update the gradient when the size changes
		
		this.setSize(size.width, size.height);
	}

	public void paint(Graphics g) {
		if (g instanceof Graphics2D) {
		// Paint the gradient
		
			Graphics2D g2d = (Graphics2D) g;
			g2d.setPaint(gradient);
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paint(g);
	}

	public boolean isFocusTraversable() {
		
		// Can we get focus . . . 
		
		return isFocusable();
	}

	public boolean isFocusable() {
		return false;
	}

	public void mousePressed(MouseEvent e) {
		
		// If pressed is already set, clear it and ignore this press
		
		if (pressed) {
			pressed = false; 
			return;
		}
		
		// Don't paint or anything if we are disabled.
		
		if (!isEnabled()) {
			return;
		}
		
		int step;
		
		// Find in which direction we're stepping
		
		if (direction.equals("left")) {
			step = 1;
		} else {
			step = -1;
		}
		
		// Do the step
		Spinner.stepSpinner(controller, step);
		
		// Now do the repeat task
		
		AutoRepeater2 task = new AutoRepeater2(this, step);
		pressed = true;
		repeatThread = new Thread(task);
		repeatThread.start();
	}

	public void mouseClicked(MouseEvent e) {
		
		// All behaviour handled elsewhere
		
		pressed = false;
	}

	public void mouseReleased(MouseEvent e) {
		
		// All behaviour handled elsewhere
		
		pressed = false;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		
		// All behaviour handled elsewhere
		
		pressed = false;
	}
	/** Create the hit areas. */
	
	protected void updateAreas() {

		if (leftArea == null || !lastBounds.getBounds().equals(getBounds())) {
		
			// Create an area for the upper left triangle
			
			lastBounds = getBounds();
			
			final int NUMBER_OF_VERTICES = 3;
			
			int[] xpts = new int[NUMBER_OF_VERTICES];
			int[] ypts = new int[NUMBER_OF_VERTICES];
			
			xpts[0] = 0;
			ypts[0] = 0;
			
			xpts[1] = getWidth();
			ypts[1] = 0;
		
			xpts[2] = 0;
			ypts[2] = getHeight();

			leftArea = new Polygon(xpts, ypts, NUMBER_OF_VERTICES);
			
			// Create an area for the lower right triangle
			
			xpts[0] = getWidth();
			ypts[0] = getHeight();
			
			xpts[1] = 0;
			ypts[1] = getHeight();
		
			xpts[2] = getWidth();
			ypts[2] = 0;

			rightArea = new Polygon(xpts, ypts, 3);
		}
	}

	protected void paintComponent(Graphics g) {
		// Paint the edges and the triangles
		
		Color controlColor = UIManager.getColor("control");
		Color shadowColor;
		
		// If the button is not enabled, check if we're in a table cell first
		
		if (!isEnabled() && !(controller.tableCellEditor)) {
			shadowColor = UIManager.getColor("controlShadow");
			if (shadowColor == null) {
				shadowColor = SpinArrowButton.this.fallbackShadowColor;
			}
		} else {
			shadowColor = UIManager.getColor("controlDkShadow");
			if (shadowColor == null) {
				shadowColor = SpinArrowButton.this.shadowColor;
			}
		}
			
		// The triangles take up one third of the button's edge from the corner
		
		g.setColor(controlColor);

		if (gradient == null) {
			g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
					
		// The arrow size is derived from the height

		int height = getHeight(); 

		final int ONE_THIRD = 3;
		int arrowEdge = height / ONE_THIRD;
		int halfArrowEdge = arrowEdge / 2;
		
		// X coordinate is arrowEdge from the start
		
		int x1 = arrowEdge;
		
		// Y coordinate is likewise
		
		int y1 = arrowEdge;

		// If the left arrow is down, shift it by one pixel
		
		if (pressed && direction.equals("left")) {
			x1++;
			y1++;
		}
		
		int x2 = x1;
		int y2 = y1;
		
		g.setColor(shadowColor);

		for (int y = 0; y < halfArrowEdge; y++) {
			g.drawLine(x1, y1, x1, y2);
			g.drawLine(x1, y1, x2, y1);
			x1--;
			y1--;
			x2++;
			y2++;
		}

		// RIGHT
		
		x1 = getWidth() - arrowEdge - 1;
		y1 = x1;
			
		if (pressed && direction.equals("right")) {
			x1++;
			y1++;
		}
		
		x2 = x1;
		y2 = y1;
		
		for (int y = 0; y < halfArrowEdge; y++) {
			g.drawLine(x1, y1, x1, y2);
			g.drawLine(x1, y1, x2, y1);
			x1++;
			y1++;
			x2--;
			y2--;
		}
	}
	
	/** Paint the four edges. */
	
	protected void paintBorder(Graphics g) {
		
		Dimension size = getSize();

		int rx = size.width - 1;
		int ry = size.height - 1;
		
		if (!pressed) {
			
			// NORMALLY . . .
			
			// Dark edge
			
			g.setColor(Color.lightGray.darker());
			g.drawLine(0, rx - 1, ry - 1, 0);
			
			// Light edge
			
			g.setColor(Color.lightGray.brighter());
			g.drawLine(0, rx, ry, 0);
			
			// Buttonface, un-dented
			
			g.setColor(Color.lightGray);
			g.draw3DRect(0, 0, rx, ry, true);
			
		} else if (pressed && direction.equals("left")) {
			
			// AN ARROW IS DOWN . . .
			
			// Light edges
			
			g.setColor(Color.lightGray.brighter());
			g.drawLine(0, rx - 1, ry - 1, 0);
			g.drawLine(0, rx, ry, 0);
			
			// Dark outline
			
			g.setColor(Color.lightGray.darker());
			g.drawRect(0, 0, rx, ry);
			
		} else {
			
			// THE OTHER ARROW IS DOWN . . .
			
			// Dark edges
			
			g.setColor(Color.lightGray.darker());
			g.drawLine(0, rx - 1, ry - 1, 0);
			g.drawLine(0, rx, ry, 0);
			
			// Light outline
			
			g.setColor(Color.lightGray.brighter());
			g.drawRect(0, 0, rx, ry);
		}
	}
	
	/**
	 * Does this button contain the point at x, y?
	 *
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	
	public boolean contains(int x, int y) {
		
		// The masks for the triangles
		
		updateAreas();
		
		if (leftArea.contains(x, y)) {
			direction = "left";
			return true;
		} else if (rightArea.contains(x, y)) {
			direction = "right";
			return true;
		} else {
			return false;
		}
	}

	static Spinner getController(SpinArrowButton button) {
		return button.controller;
	}
}
