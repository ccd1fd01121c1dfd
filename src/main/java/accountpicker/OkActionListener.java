/*
 * Forwards every action event to the owning dialog's onConfirm, which marks it accepted and hides
 * it.
 */
package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
	final NewAccountDialog dialog;
	OkActionListener(NewAccountDialog dialog){
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e){
		dialog.onConfirm(e);
	}
}
