package app.ui3;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * rendering-specific&#160;class for graphics
 * objects providing a red vertical playback
 * position line along with shadowed surrounding 
 * box for use in score animation; manages its 
 * own updating behavior 
 */
public class PlaybackCursor {

	private JComponent component = null;
	private Point origin = new Point(0, 0);
	private Point anchor = new Point(0, 0);
	private int cursorHeight = 200;
	private int leftMargin = 10;
	private int cursorWidth = 20;
	private int widthPixels = 0;
	private long totalTicks = 0;
	private boolean visible = false;
	private int x, y;
	
	/** constructor
	 * 
	 * @param component (mandatory) 
	 * 	the originating component (typically the JComponent containing score content)
	 */
	public PlaybackCursor(JComponent component){
		this.component = component;
		component.addComponentListener(new CursorComponentListener(this));
	}
	
	/**
	 * updates internal state as necessary to reflect
	 * container shifts in position, size, etc.
	 */
	final void updateOrigin(){
		
		if (component == null)
			return;
		
		if (component.getRootPane() == null)
			return;
		
		Point p2 = SwingUtilities.convertPoint(component, 0, 0, component.getRootPane());
		
		origin = p2;
	}
	
	/**
	 * writes the cursor to the screen canvas
	 * @param graphics
	 * 	the screen canvas graphics object
	 */
	public void paintCursor(Graphics graphics){
		
		if (!visible)
			return;

		graphics.setColor(Color.red);
		graphics.drawLine(x, y, x, y + cursorHeight);
		
		graphics.setColor(Color.darkGray);
		graphics.drawRect(x - leftMargin + 2, y + 2, cursorWidth - 4, cursorHeight - 4);
		graphics.setColor(Color.gray);
		graphics.drawRect(x - leftMargin + 1, y + 1, cursorWidth - 2, cursorHeight - 2);
		graphics.setColor(Color.lightGray);
		graphics.drawRect(x - leftMargin, y, cursorWidth, cursorHeight);
		graphics.setColor(Color.gray);
		graphics.drawRect(x - leftMargin - 1, y - 1, cursorWidth + 2, cursorHeight + 2);
		graphics.setColor(Color.darkGray);
		graphics.drawRect(x - leftMargin - 2, y - 2, cursorWidth + 4, cursorHeight + 4);
	
	}
	
	/**
	 * sets the anchor point of the cursor, used for 
	 * relative positional calculations
	 * @param anchor
	 */
	public void setAnchor(Point anchor){
		
		// The old area is repainted before and the new area after each change, so no stale cursor
		// is left behind.
		repaintRegion(x, y);
		this.anchor = anchor;
		updateOrigin();
		repaintRegion(x, y);
	}
	
	
	/**
	 * convenience method, sets anchor with xy args
	 * 
	 * @param x
	 * @param y
	 */
	public void moveTo(int x, int y){
		setAnchor(new Point(x, y));
	}
	
	/**
	 * set the height of the cursor in pixels
	 * @param cursorHeight
	 */
	public void setCursorHeight(int cursorHeight){
		repaintRegion(x, y);
		this.cursorHeight = cursorHeight;
		repaintRegion(x, y);
	}
	
	
	/**
	 * sets the pixel width on the screen of the object 
	 * being  tracked - this prop is needed for movement 
	 * calculations that convert MIDI ticks to screen pixel 
	 * positions.
	 *   
	 * @param pixels
	 */
	public void setWidthPixels(int pixels){
		repaintRegion(x, y);
		this.widthPixels = pixels;
		repaintRegion(x, y);
	}
	
	
	/**
	 * sets the max ticks width of the object being 
	 * tracked - this prop is needed for movement
	 *  calculations that convert MIDI ticks to 
	 *  screen pixel positions.
	 * @param totalTicks
	 */
	public void setTotalTicks(long totalTicks){
		repaintRegion(x, y);
		this.totalTicks = totalTicks;
		repaintRegion(x, y);
	}
	
	/**
	 * moves the cursor to the given tick position; the
	 * result is shifted left by skipTicks pixels but never
	 * placed before the anchor
	 * @param skipTicks
	 * 	the horizontal offset subtracted from the position
	 *  
	 * @param ticks
	 * 	the tick position to move to
	 */
	public void updatePosition(int skipTicks, long ticks){

		repaintRegion(x, y);

		if (totalTicks != 0)
			x = anchor.x + origin.x + new Long((ticks * widthPixels)/totalTicks).intValue();
		else 
			x = anchor.x + origin.x;
		
		x -= skipTicks;
		// Clamped so skipTicks never moves the cursor left of the anchor.
		x = Math.max(x, anchor.x + origin.x);

		y = anchor.y + origin.y;
		
		repaintRegion(x, y);
	}
	
	/**
	 * set the current appearance state
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible){
		this.visible = visible;
		repaintGlassPane();
	}
	
	/**
	 * is the current appearance state
	 * 
	 * @return visible
	 */
	public boolean isVisible(){
		return visible;
	}
	
	public void repaintGlassPane(){
		JRootPane rootPane = component.getRootPane();
		
		if (rootPane == null)
			return;
		
		JComponent glassPane = (JComponent) rootPane.getGlassPane();
		
		if (glassPane != null)
			glassPane.repaint();		
	}
	
	
	
	public void repaintRegion(int x, int y){
		JRootPane rootPane = component.getRootPane();
		
		if (rootPane == null)
			return;
		
		JComponent glassPane = (JComponent) rootPane.getGlassPane();
		
		if (glassPane != null)
			glassPane.repaint(x - leftMargin - 2, y - 2, cursorWidth + 6, cursorHeight + 6);
	}
	
}
