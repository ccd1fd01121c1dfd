/*
 * Keeps a raw Vector of Cell objects and looks them up by performer id or nearest position. Id
 * lookups go through binarySearch, which first sorts the list in place with a middle-pivot
 * quicksort and records that in sortState; when sorting is disabled it falls back to a linear
 * scan. Nothing in this class clears sortState except resetSortState, so callers must reset it
 * after changing the contents.
 */
package app.drill;

import app.config.Point2;
import java.util.Vector;

public class ItemList extends Vector {

	/**
	 * 0 means the order is not known to be sorted and 1 means it is sorted ascending by performer
	 * id.
	 */
	int sortState = 0;
	boolean sortEnabled = true;
	/**
	 * Index of the last position probed by either search.
	 */
	private int searchIndex = -1;
	
	public Cell getShape(int index) {
		
		// Out-of-range indices return null instead of throwing.
		if(index < 0 | index >= this.size())
			return null;
		
		return (Cell)this.elementAt(index);
	}
	
	public Cell findNearest(Point2 position) {
		if(position == null)
			return null;
		
		int size = this.size();
		float dist, minDist = Float.MAX_VALUE;
		Cell out = null;
		Cell check;
		
		for(int x = 0; x < size; x++) {
			check = this.getShape(x);
			
			dist = check.position.distanceTo(position);
			// Strictly-less comparison keeps the first cell on ties; an empty list returns null.
			if(dist < minDist) {
				minDist = dist;
				out = check;
			}
		}
			
		return out;
	}
	
	public Cell findMatching(Cell cell) {
		if(cell == null)
			return null;
		
		return this.binarySearch(cell.getPerformerId());
	}
	
	public void resetSortState() {
		sortState = 0;
	}
	
	public boolean ensureSorted() {
		
		if(sortEnabled == false)
			return false;
		else if(sortState == 1)
			return true;
		
		this.quickSort(0, this.size() - 1);
		sortState = 1;
		
		return true;
	}

	private void quickSort( int leftStart, int rightStart ) {
		int left = leftStart, right = rightStart;
	
		if(left >= right)
			return;
		
		// Hoare partition by signed short id; equal ids may end up in any order.
		short partition = getShape((leftStart + rightStart) >> 1).getPerformerId();
	//	partition or pivot value is picked from the middle here.
		
		for( ; ; )
		{
			while ( getShape(left).getPerformerId() < partition ) //looks for an id not below the partition
				left = left + 1;
			
			while ( getShape(right).getPerformerId() > partition )
				right = right - 1;                     
				
			if ( left <= right )
			{
				Cell temp = getShape(left);              
				setElementAt(getShape(right), left);		//execute the swap
				setElementAt(temp, right);              

				left = left + 1;
				right = right - 1;
			}
			if ( left > right )                    		//until the indexes pass each other, then
				break;                               	// breaks out
		}
		
		quickSort( leftStart, right );             
		quickSort( left, rightStart );              
	}
		
	public Cell linearSearch(int kind) {
		
		int size = this.size();
		Cell check;
		searchIndex = 0;
		
		while(searchIndex < size) {
			check = this.getShape(searchIndex);
			if(check.getPerformerId() == kind)
				return check;
			
			searchIndex++;
		}
			
		return null;
	}
	
	/**
	 * Needs ascending order by id; with duplicate ids any one of them may be returned.
	 */
	public Cell binarySearch(int kind) {
		if(ensureSorted() == false)
			return linearSearch(kind);
			
		int end = this.size() - 1;
		int start = 0;
		boolean found = false;
		
			  searchIndex = (end + start) >> 1;
			  while ((found == false) && (end >= start)) {
				 
				short checkKind = getShape(searchIndex).getPerformerId();
				
			    if (kind == checkKind)
			    {
			      found = true;
			    } 
				else if (kind < checkKind )
				{
				  end = searchIndex - 1;
				}
				else 
				  start = searchIndex + 1;
				
			      searchIndex = (end + start) >> 1;
			  }

		if(found) 
			return getShape(searchIndex);

		return null;
	}
	
	public void refresh() {
		
		int size = this.size();
		Cell cell;

		for(int x = 0; x < size; x++) {
			cell = getShape(x);
			// Clearing the cached points makes each cell recompute its layout on its next draw.
			cell.invalidateScreenPoint();
		}
	}
	
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		
		for(int x = 0; x < this.size(); x++) {
			sb.append(this.getShape(x).toString());
			sb.append('\n');
		}
		
		return sb.toString();
	}

}
