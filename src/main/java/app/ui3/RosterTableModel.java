/*
 * Presents the profile list of an OptionsPanel as a one-column table, reading each row from that
 * list's model and showing the element's toString().
 */
package app.ui3;

import javax.swing.table.AbstractTableModel;

import app.profile.ItemListModel;

public class RosterTableModel extends AbstractTableModel {

	ItemListModel rows;
	OptionsPanel owner;

	public RosterTableModel(OptionsPanel owner) {
		this.owner = owner;
		// The list model is captured once, so owner.profileList must already exist when this
		// constructor runs.
		rows = owner.profileList.getModel();
	}

	public int getColumnCount() {
		return 1;
	}

	public int getRowCount() {
		return rows.size();
	}

	@Override
	public String getColumnName(int i) {
		return null;
	}

	public Object getValueAt(int row, int col) {
		return rows.elementAt(row).toString();
	}

}
