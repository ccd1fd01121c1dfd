/*
 * A text field that filters typed text through a digits-and-minus document and selects all its
 * text on focus.
 */
package app.widgets;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class NumericField extends JTextField {

	public NumericField() {
		super();

		try {
			installFocusHandler();
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	private void installFocusHandler() {

		this.addFocusListener(new SelectAllOnFocus(this));
	}

	protected Document createDefaultModel() {
		return new DigitsOnlyDocument();
	}

	/**
	 * Returns 0 for empty or unparsable text, such as a lone minus sign or a number beyond int
	 * range.
	 */
	public int getIntValue() {
		int intValue;
		try { intValue = Integer.parseInt(this.getText()); }
		catch (NumberFormatException ex) { intValue = 0; }

		return intValue;
	}

}
