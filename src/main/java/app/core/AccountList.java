/*
 * Keeps Account objects in a Vector, builds them from key and label, sorts home accounts ahead of
 * guest accounts, and finds an account by the prefix of its key.
 */
package app.core;

import java.util.Vector;

public class AccountList {

	Vector accounts = new Vector();

	public AccountList() {
	}

	public void add(String key,String label) {
		Account a = new Account(key,label);
		accounts.addElement(a);
	}

	public void add(String key, String label, String description) {
		Account a = new Account(key, label, description);
		accounts.addElement(a);
	}

	public int size() {
		return accounts.size();
	}

	public Account get(int i) {
		return (Account)accounts.elementAt(i);
	}

	public void remove(int i) {
		accounts.removeElementAt(i);
	}

	private void swap(int i, int k) {
		Account a = get(i);
		Account b = get(k);
		accounts.setElementAt(a,k);
		accounts.setElementAt(b,i);
	}

	/*
	** guest accounts are listed after home accounts,
	** otherwise accounts are ordered by label
	*/
	public void sort() {
		// Exchange sort: position i is compared with every later position k and swapped when out
		// of order, so i ends up holding the least entry of the rest, at O(n²) comparisons.
		int i, k;
		Account a, b;
		for (i = 0; i < accounts.size(); i++)
			for (k = i + 1; k < accounts.size(); k++) {
				a = get(i);
				b = get(k);
				if (a.getLabel().toLowerCase().startsWith("guest") &&
				   	b.getLabel().toLowerCase().startsWith("home")) {
					swap(i,k);
				}
				else if (a.getLabel().toLowerCase().startsWith("home") &&
					b.getLabel().toLowerCase().startsWith("guest")) {
					continue;
				}
				else if (a.getLabel().compareToIgnoreCase(b.getLabel()) > 0) {
					swap(i,k);
				}
			}
	}

	/**
	 * Returns the first account whose key prefix matches, ignoring case, or null when none does.
	 */
	public Account findByKey(String key) {
		int i;
		for (i = 0; i < accounts.size(); i++) {
			if (get(i).getKeyPrefix().equalsIgnoreCase(key)) {
				return get(i);
			}
		}
		return null;
	}

}
