/*
 * Relays Return button clicks to the glossary dialog, whose onReturn hides it without disposing
 * it.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReturnButtonListener implements ActionListener {
	final GlossaryDialog dialog;

	ReturnButtonListener(GlossaryDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onReturn(e);
	}
}
