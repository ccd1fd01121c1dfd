/*
 * Carries a change in a document to listeners, with an optional range or set of sheet rows, plus a
 * settable index, count, items, flags and row.
 */
package app.drill;

import app.chart.view.GridModel;

import java.util.EventObject;

public class SceneEvent extends EventObject
{
	private int index = 0, count = 0;
	private String message = null;

	private DrillFile document;
	/**
	 * Stays -1 until setRow is called.
	 */
	private int row = -1;
	private SheetRows spans = null;
	private Range range = null;

	private GridModel tool = null;
	private ItemList items;
	private short flags;

	public SceneEvent(DrillFile source)
	{
		super(source);
		document = source;
	}
	public SceneEvent(DrillFile source,Range range) {
		this(source);
		this.range = range;
	}
	public SceneEvent(DrillFile source,SheetRows spans) {
		this(source);
		this.spans = spans;
	}
	public int getIndex()
	{
		return index;
	}
	public void setIndex(int i) {
		index = i;
	}
	public void setCount(int i) {
		count = i;
	}
	public void setItems(ItemList l)
	{
		items = l;
	}
	public void setFlags(short flags)
	{
		this.flags = flags;
	}
	public void setRow(int y)
	{
		row = y;
	}
}
