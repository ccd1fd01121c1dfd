package ui.beans;

import javax.swing.JTextField;

/**
 * The read-only text field of an ItemSpinner, showing the selected item; the spinner's arrows
 * change it.
 */
class ItemTextField extends JTextField {

	ItemTextField(ItemSpinner spinner) {
		// Read-only, so its text changes only through the spinner.
		setEditable(false);
	}
}
