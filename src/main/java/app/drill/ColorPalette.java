/*
 * Keeps the document's colors as a list that cells refer to by index. It is read from a stream as
 * a count of RGB int triples and starts with black when empty. removeUnusedColors drops colors
 * that no cell uses and renumbers cell indexes to match, marking the document dirty when any index
 * changes.
 */
package app.drill;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

class ColorPalette extends Vector
{
	DrillFile owner;

	public ColorPalette(DrillFile theOwner)
	{
		super();
		owner = theOwner;

		addElement(Color.black);
	}
	public ColorPalette(DrillFile theOwner,DataInputStream is)
		throws IOException
	{
		super();

		owner = theOwner;

		is.readInt();

		int count = is.readShort();
		for(int i = 0;i < count;i++)
		{
			int r = is.readInt();
			int g = is.readInt();
			int b = is.readInt();

			addElement(new Color(r,g,b));
		}

		if (size() == 0)
			addElement(Color.black);
	}
	/**
	 * An index out of range falls back to 0, and black is added first if the palette is empty, so
	 * a color is always returned.
	 */
	Color colorAt(int pw)
	{
		if(pw < 0 | pw >= size())
			pw = 0;
		if(size() == 0)
			addElement(Color.black);

		return (Color)elementAt(pw);
	}
	// Get an array of booleans indicating which colors are used by
	// the cells of the document's pages.
	private boolean[] usedColors()
	{
		boolean[] used = new boolean[size()];

		Iterator iter = owner.getPages().iterator();
		while(iter.hasNext())
        {
        	Page p = (Page)iter.next();
			Iterator iterCells = p.iterator();
			while(iterCells.hasNext())
			{
				Cell c = (Cell)iterCells.next();
				// Indexes outside the palette are ignored here and reset to 0 later.
				if (c.colorIndex >= 0 && c.colorIndex < used.length)
					used[c.colorIndex] = true;
			}
        }

		return used;
	}
	public void removeUnusedColors()
	{
		boolean dirty = false;

		int pagecount = owner.getPageCount();

		// Remove colors that are not used and shift the indexes above them.
		boolean[] used = usedColors();
		// Removal runs from the top down so indexes not yet visited stay valid. With colors A, B,
		// C and B unused, a cell at index 2 moves to 1.
		for (int i = used.length - 1;i >= 0;i--)
			if (used[i] == false) {
				removeElementAt(i);
			
				for(int j = 0;j < pagecount;j++)
				{
					Page page = owner.getPage(j);

					if (page != null)
						for(int k = 0;k < page.size();k++)
						{
							Cell cell = (Cell)page.getShape(k);
							if (cell == null)
								continue;
	
							if (cell.colorIndex > i) {
								cell.colorIndex--;
								dirty = true;
							}
						}
					}
			}

		// Reset color indexes that are out of range.
		int maxColorIndex = size() - 1;
		for(int j = 0;j < pagecount;j++)
		{
			Page page = owner.getPage(j);
			if (page != null)
				for(int k = 0;k < page.size();k++)
				{
					Cell cell = (Cell)page.getShape(k);
					if (cell == null)
						continue;
					if (cell.colorIndex < 0 | cell.colorIndex > maxColorIndex) {
						cell.colorIndex = 0;
						dirty = true;
					}
				}
			}

		if (dirty)
			owner.dirty = true;
	}
}
