/*
 * Each action event, whatever its source, makes the owning TypewriterPanel type its next
 * character.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendActionListener implements ActionListener {
	final TypewriterPanel panel;

	SendActionListener(TypewriterPanel panel) {
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent ev) {
		panel.typeNextChar();
	}

}
