/*
 * Base scene element holding a type code, bit flags and visibility; when built with a drill, its
 * type comes from the drill's nextSerial. Its drawing hooks do nothing, and clone returns null.
 */
package app.drill;

import app.chart.view.ViewTransform;

import java.awt.Graphics;

public class SceneItem {
	
	int flags = 0;
	short type = 0;
	private boolean visible = true;
	
	public SceneItem() {
	}
	
	public SceneItem(DrillFile drill) {
		if (drill != null) this.type = drill.nextSerial();
	}
	

	
	public short getType() { return type; }
	public int getFlags() { return flags; }
	public boolean isVisible() { return visible; }
	
	
	
	public boolean hasFlag(int flag) {
		if ((flags & flag) > 0) return true;
		return false;
	}
	
	// stub methods
	
	public void update(ViewTransform xform) { }
	public void reset() { }
	public void draw(Graphics g, ViewTransform xform) { }
	public void drawInContext(Graphics g, Page page, ViewTransform xform) { }
	
	public Object clone(){
		return null;
	}
	
	
	
}
