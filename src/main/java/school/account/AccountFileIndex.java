package school.account;

import app.lesson.Gradebook;
import app.util.FileUtil;

import java.util.Vector;

/**
 * Score files of a folder whose names end with the gradebook code and 
 * ".dat", sorted by score, highest first.
 */
public class AccountFileIndex {
	private Vector entries = new Vector(); 
	
	/**
	 * Constructs an instance of this class. Files that cannot be read are 
	 * skipped.
	 * 
	 * @param 	schoolPath 	Folder to scan; file names are appended to it.
	 * @param 	gradebook 	Gradebook.
	 */
	public AccountFileIndex(String schoolPath, Gradebook gradebook) {
		// Matching ignores case on both sides; e.g. code "Gb1" accepts "Lesson-GB1.DAT".
		String ending = gradebook.getName().toLowerCase() + ".dat";
		
		String[] files = FileUtil.listFileNames(schoolPath);
		for(int i = 0; i < files.length; i++) {
			try {
				// Names are appended directly, so schoolPath must end with a separator.
				String file = schoolPath + files[i];
				if(file.toLowerCase().endsWith(ending))
					addEntry(new AccountFileEntry(gradebook, file));
			} catch(Exception e) {}
		}
		
		// Sorted once here; entries are never added later, so the order holds.
		sortByRank();
	}
	
	/**
	 * Adds a new entry to the list.
	 * 
	 * @param 	entry 	Entry.
	 */
	private void addEntry(AccountFileEntry entry) {
		entries.add(entry);
	}
	
	/**
	 * Returns the score of the entry at a position on the list.
	 * 
	 * @param 	index 	Position on list.
	 * @return 			Score of the entry.
	 */
	private int rankAt(int index) {
		return entryAt(index).getScore();
	}
	
	/**
	 * Swaps the positions of two entries on the list.
	 * 
	 * @param 	index1 	Position on the list of the first entry.
	 * @param 	index2 	Position on the list of the second entry.
	 */
	private void swap(int index1, int index2) {
		AccountFileEntry entry1 = entryAt(index1);
		AccountFileEntry entry2 = entryAt(index2);
		entries.setElementAt(entry1, index2);
		entries.setElementAt(entry2, index1);
	}
	
	/**
	 * Sorts the entries by score, highest first.
	 */
	private void sortByRank() {
		int size = entries.size();
		
		for(int i = 0; i < size; i++) {
			for(int j = i + 1; j < size; j++) {
				// Swaps whenever a later entry scores higher, leaving the highest at position i
				// after each pass. Equal scores are not swapped, but the swaps can still reorder
				// them. Cost grows with the square of the count.
				if(rankAt(j) > rankAt(i))
					swap(i, j);
			}
		}
	}
	
	/**
	 * Returns the entry at a given position on the list.
	 * 
	 * @param 	index 	Position of the entry on the list.
	 * @return 			Requested entry.
	 */
	public AccountFileEntry entryAt(int index) {
		return (AccountFileEntry) entries.elementAt(index);
	}
	
	/**
	 * Returns the number of entries on the list.
	 * 
	 * @return 	Number of entries.
	 */
	public int entryCount() {
		return entries.size();
	}
}
