/*
 * A label that carries one product's catalogue fields and writes them as nine values under its key
 * in the Products section.
 */
package app.settings;

import app.util.IniFile;

import javax.swing.JLabel;

public class Product extends JLabel {

	String key;
	String title;
	String subtitle;
	String code;
	long size;
	int level;
	int rank;
	String description;
	String notes;
	boolean active;

	String displayName;

	public void writeTo(IniFile settingsFile) {
		String[] values = new String[9];
		values[0] = this.title;
		values[1] = this.subtitle;
		values[2] = this.code;
		values[3] = Long.toString(this.size);
		values[4] = this.description;
		values[5] = Integer.toString(this.level);
		values[6] = Integer.toString(this.rank);
		values[7] = this.notes;
		// The active flag is stored as 1 or 0, not as true or false.
		if (this.active) {
			values[8] = "1";
		}
		else values[8] = "0";

		settingsFile.setStringArray("Products", this.key, values);
	}

	public String getTitle() { return this.title; }

	/**
	 * Falls back to the title when no display name was set.
	 */
	public String getDisplayName() { return this.displayName == null ? this.title : this.displayName; }

	public String toString() { return this.title; }

}
