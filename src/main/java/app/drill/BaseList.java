/*
 * Holds SceneItem objects in a Vector, giving null for out-of-range indexes, finding the first
 * item with a given type code and resetting every item in order.
 */
package app.drill;

import java.util.Iterator;
import java.util.Vector;

public class BaseList extends Vector {
	
	public BaseList() {
		super();
	}
	
	public int getCount() { return size(); }
	
	public SceneItem getAt(int i) {
		if ((i < 0) | (i >= getCount())) return null;
		else return (SceneItem) elementAt(i);
	}
	
	public SceneItem findByType(short v) {
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			SceneItem item = (SceneItem) iterator.next();
			if (v == item.getType()) return item;
		}
		return null;
	}
	
	public void resetAll() {
		int n = size();
		for (int i = 0; i < n; i++) getAt(i).reset();
	}
	
	
}
