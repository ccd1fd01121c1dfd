/*
 * Sets face and idle styles on the cells of a version 6 document. Face styles are set per span of
 * pages marked by the tab set: each cell on a span's first page gets style 1 if its rotation
 * varies across the span, or style 2 with its rotation angle if not. Idle styles are then carried
 * forward through the pages for each performer on the first page, based on its state bits. Each
 * pass runs only when some cell has a nonzero rotation or nonzero state bits.
 */
package app.drill;

import java.util.Iterator;

public class CellStyler
{
	DrillFile document;

	public CellStyler(DrillFile document)
	{
		this.document = document;
	}
	private boolean hasStyledCells()
	{
		Iterator pages = document.getPages().iterator();
		while(pages.hasNext())
		{
			Page page = (Page)pages.next();
			
			Iterator cells = page.iterator();
			while(cells.hasNext())
			{
				Cell cell = (Cell)cells.next();
				if (cell.getRotation() != 0)
					return true;
			}
		}
		return false;
	}
	/**
	 * Rotations are compared only on pages where the performer has a cell, and MAX_VALUE marks
	 * that none has been seen yet. Rotations 2, 2, 5 give false, and a single match gives true.
	 */
	private boolean isUniformAcrossPages(Cell cell,int startPage,int endPage)
	{
		boolean uniform = true;
		int previousStyle = Integer.MAX_VALUE;
		for(int i = startPage;i <= endPage;i++) {
			Cell otherCell = document.getPage(i).binarySearch(cell.getPerformerId());
			if (otherCell != null) {			
				int style = otherCell.getRotation();
				if (previousStyle != Integer.MAX_VALUE && style != previousStyle)
					uniform = false;
				previousStyle = style;
			}
		}

		return uniform;
	}
	/**
	 * The span starts one page after start unless that would pass end: (0,3) styles from page 1,
	 * and (3,3) from page 3. Only cells on that first page get a new spec.
	 */
	private void styleRange(int start,int end)
	{
		int startPage = Math.min(start + 1,end);
		int endPage = end;

		Page startingPage = document.getPage(startPage);
		Iterator cells = startingPage.iterator();
		while(cells.hasNext())
		{
			Cell cell = (Cell)cells.next();
			int styleApplied = Integer.MAX_VALUE;
			float angleApplied = Float.MAX_VALUE;
			PerformerVisuals appearance = cell.copySpec();
			if (isUniformAcrossPages(cell,startPage,endPage) == false) {
				if (styleApplied != 1) {
					appearance.setFaceStyle(1);
					styleApplied = 1;
				}
			} else {
				float angle = cell.getRotationAngle();
				if (styleApplied != 2 ||
				 	angleApplied != angle) {
					appearance.setFaceStyle(2);
					appearance.setFaceAngle(angle);
					styleApplied = 2;
					angleApplied = angle;
				}
			}

			if(appearance.isDirty())
				cell.setSpec(appearance);
		}
	}
	private void styleSpans()
	{
		SheetRows tabs = document.getTabSet();
		int startPage = 0;
		Iterator ranges = tabs.iterator();
		while(ranges.hasNext())
		{
			SheetRow sheetRow = (SheetRow)ranges.next();
			// Each row's id ends one span and starts the next, so the spans chain on from page 0.
			int endPage = sheetRow.id;

			styleRange(startPage,endPage);

			startPage = endPage;
		}
	}
	private boolean hasTypedCells()
	{
		Iterator pages = document.getPages().iterator();
		while(pages.hasNext())
		{
			Page page = (Page)pages.next();
			
			Iterator cells = page.iterator();
			while(cells.hasNext())
			{
				Cell cell = (Cell)cells.next();
				if (cell.getStateBits() != 0)
					return true;
			}
		}
		return false;
	}
	private void propagateStyles()
	{
		Page startingPage = document.getPage(0);

		Iterator cells = startingPage.iterator();
		while(cells.hasNext())
		{
			Cell i = (Cell)cells.next();
			int previousType = -1;
			for(int page = 0;page < document.getPageCount();page++)
			{
				Cell cell = document.getPage(page).binarySearch(i.getPerformerId());
				if (cell == null)
					continue;

				PerformerVisuals appearance = cell.copySpec();
				int type = cell.getStateBits();

				// State 0 counts as 2, and a 2 after a 6 or 4 keeps the earlier type. Bits 6, 2, 0
				// give types 6, 6, 2, so idle style 3 is set on the first page and 1 on the third.
				if (type == 0)
					type = 2;
				else if (type == 2) {
					if (previousType == 6)
						type = 6;
					else if (previousType == 4)
						type = 4;
				}

				if (type != previousType) {
					if (type == 6)
						appearance.setIdleStyle(3);
					else if (type == 4)
						appearance.setIdleStyle(2);
					else if (type == 2)
						appearance.setIdleStyle(1);
					previousType = type;

					if (appearance.isDirty())
						cell.setSpec(appearance);
				}
			}
		}
	}
	public void applyStyles()
	{
		// Only files of major version 6 are styled.
		if (document.getFileMajorVersion() != 6)
			return;

		if (hasStyledCells())
			// Apply styles per page bookmark.
			styleSpans();

		if (hasTypedCells())
			// Carry each cell's type across the pages, starting from the first page.
			propagateStyles();
	}
}
