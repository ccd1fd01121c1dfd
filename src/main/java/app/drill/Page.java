package app.drill;

import app.model2.Bounds;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;

public class Page extends ItemList
{
	DrillFile document;

	OptionsPanel layout = null;
	SelectionList selection = null;
	
	Bounds listener = null;
	private boolean needsRefresh = true;

	public Page(DrillFile theFolder)
	{
		document = theFolder;
	}
	public Page(DrillFile theFolder,DataInputStream is)
		throws IOException
	{
		document = theFolder;

		readCells(is);
	}
	/**
	 * After a leading int that is ignored, reads a count of fixed 20-byte cell records in one
	 * block; 3 cells read 60 bytes.
	 */
	private void readCells(DataInputStream is)
		throws IOException
	{
		is.readInt();
		clear();
		short count = is.readShort();
		if (count < 0)
			throw new IOException("Unable to read a page. The file may be damaged and cannot be read.");
		// Each cell record is 20 bytes long.
		int bytes = count * 20;
		byte[] buf = new byte[bytes];
		// The whole block is read, even when the stream returns it in several parts.
		is.readFully(buf,0,bytes);
		int pos = 0;
		for(int i = 0;i < count;i++,pos+=20)
			addElement(new Cell(buf,pos));

		resetSortState();

		ensureSorted();
	}
	void readLayout(DataInputStream is)
		throws IOException
	{
		// Throws if getLayout has not created the layout first.
		layout.readSupplement(document,is);
	}
	void readCellUpdates(DataInputStream is)
		throws IOException
	{
		is.readInt();
		short updates = is.readShort();

		// Updates for cell ids not on this page are read and dropped, so the records after them
		// stay in step.
		for(int i = 0;i < updates;i++)
		{
			short cellIndex = is.readShort();
			Cell c = binarySearch(cellIndex);
			if (c != null)
				c.readSpec(is);
			else
				new PerformerVisuals(null, is);
		}
	}
	public void setListener(Bounds aListener)
	{
		listener = aListener;
	}
	public Color getCellColor(Cell aCell)
	{
		return aCell.getColor(document);
	}
	public Color getCellColorAt(Cell aCell,int at)
	{
		return aCell.getColorAt(document,at);
	}
	/**
	 * Creates the layout lazily on first request.
	 */
	public OptionsPanel getLayout()
	{
		if(layout == null)
			layout = new OptionsPanel(document);
		return layout;
	}
	@Override
	public void refresh()
	{
		super.refresh();

		if(layout != null)
			layout.resetAll();
	}
	public int getPageIndex()
	{
		return document.indexOfPage(this);
	}
}
