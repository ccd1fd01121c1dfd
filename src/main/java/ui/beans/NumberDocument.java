package ui.beans;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** 
 * The document for the Number Field. Restricts the input to numbers only. 
 *
 */

class NumberDocument extends PlainDocument {
	private final NumberField owner;

	/**
	 * Main constructor.
	 *
	 * @param owner The owning number field.
	 */
	
	NumberDocument(NumberField owner) {
		this.owner = owner;
	}

	public void remove(int offs, int len) throws BadLocationException {
		
		// Get the text before removing this, so we can undo
		
		String oldText = getText(0, getLength());
		
		// Remove the text
		
		super.remove(offs, len);
			
		if (getLength() == 0) {
			return;
		}
		
		int currentValue = 0;
					
		// Try and get the value; unparseable text counts as zero
		
		try {
			currentValue = new Integer(getText(0, getLength())).intValue();
		} catch (Exception e) {
		}
		
		// If it's out of range, restore the previous text
		
		if ((currentValue < NumberField.getController(owner).minimum) || (currentValue > NumberField.getController(owner).maximum)) {
			owner.setText(oldText);
			return;
		}
		
		// Don't fire events if the text field isn't in place yet
		
		if (NumberField.getController(owner).textField == null) {
			return;
		}
		
		if (NumberField.getController(owner).textField.getParent() == null) {
			return;
		}
		
		// Fire a state change event
		
		NumberField.getController(owner).fireStateChanged();
	}
	
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException	{
		
		// Reject null input
		
		if (str == null) {
			return;
		}
		
		final int strLength = str.length();
		
		// Standard Swing . . .
		
		if (strLength == 0) {
			return;
		}
		
		// Don't accept if we're trying to insert at the start and there is 
		// already a minus there
		
		if ((offs == 0) && (getLength() > 0) && getText(0, 1).equals("-")) {
			return;
		}
		
		char[] source = str.toCharArray();
		
		// Loop through the text to insert to see if its actually a number
		
		int start = 0;
		
		// If we're inserting a minus at the start, don't check it 
		
		if ((offs == 0) && (source[0] == '-')) {
			start++;
		}
		
		for (int i = start; i < source.length; i++) {
			
			// Reject anything not a digit
			
			if (source[i] < '0') {
				return;
			}
			
			if (source[i] > '9') {
				return;
			}
		}

		// If we've got here, we've got a valid number to insert, so insert it
		
		super.insertString(offs, new String(source), a);
				
		int currentValue = 0;
				
		// Try and get the value; a lone minus counts as zero, other
		// unparseable text is removed
		
		try {
			currentValue = new Integer(getText(0, getLength())).intValue();
		} catch (Exception e) {	
			if (!getText(0, getLength()).equals("-")) {
				remove(offs, strLength);
				return;
			}
		}
		
		// If it's out of range, remove the text we have just inserted
		
		if ((currentValue < NumberField.getController(owner).minimum) || (currentValue > NumberField.getController(owner).maximum)) {
			remove(offs, strLength);
			return;
		}
		
		// Don't fire events if the text field isn't in place yet
		
		if (NumberField.getController(owner).textField == null) {
			return;
		}
		
		if (NumberField.getController(owner).textField.getParent() == null) {
			return;
		}
		
		// Everything OK
		
		NumberField.getController(owner).fireStateChanged();
	}
}
