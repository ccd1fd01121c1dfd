/*
 * Forwards every action event to the owning dialog's onCancel, which records rejection and hides
 * it.
 */
package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
	final NewAccountDialog dialog;
	CancelActionListener(NewAccountDialog dialog){
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e){
		dialog.onCancel(e);
	}
}
