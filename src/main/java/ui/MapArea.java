package ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * One clickable rectangle from an image map's area tag, with its link, hint and options parsed
 * from the alt text.
 */
public class MapArea {

	public static int TYPE_LINK = 0;
	public static int TYPE_BUTTON = 1;
	public static int TYPE_FRAME = 2;
	
	public static int STATE_IDLE = 0;
	public static int STATE_ACTIVE = 1;
	public static int STATE_DONE = 2;
	
	private HtmlPanel panel;
	private int type = TYPE_LINK;
	private Rectangle bounds;
	private Point origin;
	private Dimension size;
	private String href;
	private String hint = null;
	private String buttonName = null;
	private String mapName = null;
	private int level = 0;
	private int height = -1;
	private int width = -1;
	
	
	public MapArea(HtmlPanel panel, int type, Rectangle bounds, String href) {
		this.panel = panel;
		this.type = type;
		this.bounds = bounds;
		this.href = href;
	}

	/**
	 * Returns whether or not this is the specified type of MapArea
	 * @param type The type to check
	 * @return Returns whether or not this is the specified type of MapArea
	 */
	public boolean isType(int type) {
		return this.type == type ? true : false;
	}
	
	/**
	 * Return whether or not this MapArea is visible at the given
	 * MediaButton level
	 * @param level The level to check
	 * @return  Return whether or not this MapArea is visible at the given
	 * MediaButton level
	 */
	public boolean isVisibleAtLevel(int level) {
		return level >= this.level ? true : false;
	}
	
	/**
	 * Gets the title for this MapArea.  If there is no title,
	 * the HREF value is used.
	 * @return The title for this MapArea.
	 */
	public String getTitle() {
		return hint == null ? href : hint;
	}

	/**
	 * Gets the HREF value fo this MapArea
	 * @return The HREF value fo this MapArea
	 */
	public String getHref() {
		return href;
	}

	/**
	 * Gets the map name (for an image)
	 * @return The map name (for an image)
	 */
	public String getMapName() {
		return mapName;
	}
	
	/**
	 * Gets the graphic button name for this MapArea.  If it isn't
	 * a BUTTON type, null is returned.
	 * @return The graphic button name for this MapArea.
	 */
	public String getButtonName() {
		return type == TYPE_BUTTON ? buttonName : null;
	}
	
	/**
	 * Gets the Rectangle bounds of this MapArea
	 * @return The Rectangle bounds of this MapArea
	 */
	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}
	
	/**
	 * Gets the image size that this map area is linked to.  If there
	 * is no value, null is returned.
	 * @return The image size that this map area is linked to.
	 */
	public Dimension getImageSize() {
		return width == -1 ? null : new Dimension(width, height);
	}
	
	/**
	 * Parses the following type of string:
	 * <area shape="rect" coords="19,158,90,250" href="@browser/page.html" alt="hint:Example Page;btn:">
	 * @param panel The panel the area belongs to
	 * @param str The area tag text
	 * @param mapName The name of the enclosing map
	 * @return The parsed MapArea, or null if it can't be parsed
	 */
	public static MapArea parse(HtmlPanel panel, String str,  String mapName) {
		try {
			str = str.replace('\u201d', '\"');	// closing quotes
			String strLC = str.toLowerCase();	// convert to lowercase
			if(strLC.indexOf("<area ") == -1) return null;
			// A missing shape attribute leaves indexOf at -1, so firsti becomes 6 and the
			// substring covers the wrong text, which the rect check then rejects.
			int firsti = strLC.indexOf("shape=\"") + 7;
			int endi = strLC.indexOf("\"", firsti);
			String value = str.substring(firsti, endi);
			if(!value.equalsIgnoreCase("rect")) return null;
			
			firsti = strLC.indexOf("coords=\"") + 8;
			// The quote search starts one past the value, so an empty coords value runs to the
			// next quote and fails in parsing.
			endi = strLC.indexOf("\"", firsti+1);
			value = str.substring(firsti, endi);
			String[] strVals = value.split(",");
			// Coordinates are x1,y1,x2,y2 corners, so fewer than four values throws and the catch
			// returns null.
			Point p1 = new Point(Integer.parseInt(strVals[0].trim()), Integer.parseInt(strVals[1].trim()));
			Point p2 = new Point(Integer.parseInt(strVals[2].trim()), Integer.parseInt(strVals[3].trim()));
			// Width and height come from the corner difference, e.g. 19,158,90,250 gives 71 by 92;
			// reversed corners give a negative size.
			Dimension size = new Dimension(p2.x-p1.x, p2.y-p1.y);
			Rectangle bounds = new Rectangle(p1, size);
			
			firsti = strLC.indexOf("href=\"") + 6;
			endi = strLC.indexOf("\"", firsti+1);
			String href = str.substring(firsti, endi);
	
			// check for menu items
			int type = MapArea.TYPE_LINK;
			int level = 0;
			String buttonName = null;
			String hint = null;
			int height = -1;
			int width = -1;
			// With no alt attribute indexOf returns -1, so firsti is 4, never -1; the firsti <
			// endi test is what actually guards this block.
			firsti = strLC.indexOf("alt=\"") + 5;
			endi = strLC.indexOf("\"", firsti);
			if(firsti != -1 & firsti < endi) {
				String tagsAndValues = str.substring(firsti, endi);
				String[] tagsALsoValues = tagsAndValues.split(";");
				// Options are separated by semicolons and checked in order, so a later btn: or
				// frame: overrides an earlier type.
				for(int i=0; i<tagsALsoValues.length; i++) {
					String tagVal = tagsALsoValues[i];
					if(tagVal.startsWith("hint:")) {	// get hint value
						// The #q placeholder stands for a double quote, which cannot appear inside
						// the alt attribute itself.
						hint = tagVal.substring(5).replaceAll("#q", "\""); // remove tag and qoute placeholdes
					}
					if(tagVal.startsWith("height:")) {	// get height
						height = Integer.parseInt(tagVal.substring(7));
					}
					if(tagVal.startsWith("width:")) {	// get width
						width = Integer.parseInt(tagVal.substring(6));
					}
					if(tagVal.startsWith("btn:")) {
						type = TYPE_BUTTON;
						buttonName = tagVal.substring(4);
					}
					if(tagVal.startsWith("frame:")) {
						type = TYPE_FRAME;
					}
					if(tagVal.startsWith("lvl:")) {
						level = Integer.parseInt(tagVal.substring(4));
					}
				}
			}
			MapArea mena = new MapArea(panel, type, bounds, href);
			mena.buttonName = buttonName;
			mena.hint = hint;
			mena.mapName = mapName;
			// Origin and size are kept apart from bounds so alignInPanel can always restart from
			// the parsed position.
			mena.origin = p1;
			mena.size = size;
			mena.level = level;
			mena.height = height;
			mena.width = width;
			return mena;
		} catch (Exception eX) {
			eX.printStackTrace();
		}
		return null;
	}

	/**
	 * Resets bounds to the parsed position, then shifts it horizontally to match the image's
	 * paragraph alignment.
	 */
	void alignInPanel(String alignment, int imgWidth) {
		bounds.setBounds(origin.x, origin.y, size.width, size.height);
		// no alignment means left aligned
		if(alignment == null || alignment.equalsIgnoreCase("left") | panel.getWidth()==0) return;
		if(alignment.equalsIgnoreCase("center")) {
			// A 600-wide panel with a 400-wide image shifts the area right by 100.
			int xOffset = (panel.getWidth()-imgWidth)/2;
			bounds.translate(xOffset, 0);
		}
		if(alignment.equalsIgnoreCase("right")) {
			int xOffset = panel.getWidth()-imgWidth;
			bounds.translate(xOffset, 0);
		}
	}
	
	public String toString() {
		return href + " " + bounds;
	}
}
