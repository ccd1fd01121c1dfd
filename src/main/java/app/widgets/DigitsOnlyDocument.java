package app.widgets;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Filters inserted text so only digits and minus signs reach the document, beeping for each
 * rejected character.
 */
class DigitsOnlyDocument extends PlainDocument {

	public void insertString(int offset, String string, AttributeSet attributes)
		throws BadLocationException {

		// Just return, do nothing
		if (string == null) return;

		// Create an array to receive the legal characters:
		char[] allChars = string.toCharArray();

		// Convert from lower case to upper case, and eliminate non-numeric characters:
		int acceptable = 0;
		char nextChar;
		for (int i = 0; i < allChars.length; i++) {
			nextChar = Character.toUpperCase(allChars[i]);
			boolean legal;
			legal  = (nextChar >= '0' && nextChar <= '9');
			// A minus is accepted at any position, so text like 1-2 can still be entered.
			legal |= (nextChar == '-');
			if (legal) allChars[acceptable++] = nextChar;
			else Toolkit.getDefaultToolkit().beep();
		}

		// Convert the amended char. array back into the amended string:
		string = new String(allChars, 0, acceptable);

		// Insertion still happens when every character was rejected, with an empty string.
		super.insertString(offset, string, attributes);
	}

}
