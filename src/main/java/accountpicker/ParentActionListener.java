/*
 * Forwards every action event to onConfirm of the GoOfflineOptionsDialog passed in at
 * construction.
 */
package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParentActionListener implements ActionListener {
	final GoOfflineOptionsDialog parent;
	ParentActionListener(GoOfflineOptionsDialog parent){
		this.parent = parent;
	}
	public void actionPerformed(ActionEvent e){
		parent.onConfirm(e);
	}
}
