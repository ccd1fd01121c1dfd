package ui.beans;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * The text field component that contains the number.
 *
 */

class NumberField extends JTextField {
	
	private final Spinner controller;

	/**
	 * The main constructor.

	 * @param controller The controlling Spinner component.
	 */
	
	NumberField(Spinner controller) {
		this.controller = controller;
		addKeyListener(new KeyStepHandler(this));
	}

    public void setText(String string) {
		// Don't call the superclass's implementation if the text doesn't
		// actually change
		
		final String text = getText();

		if (string.equals(text)) {
			return;
		}
		super.setText(string);
	}

	protected Document createDefaultModel() {
		
		// Numerical Document
		
		return new NumberDocument(this);
	}

	static Spinner getController(NumberField field) {
		return field.controller;
	}
}
