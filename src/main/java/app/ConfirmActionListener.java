/*
 * Starts the launcher's download when a dialog button fires the command "yes", compared ignoring
 * case; any other command does nothing.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {

	ConfirmActionListener(MusicWriterLauncher owner) {
		this.owner = owner;
	}

	final MusicWriterLauncher owner;

	public void actionPerformed(ActionEvent actionevent) {
		if (actionevent.getActionCommand().equalsIgnoreCase("yes")) {
			owner.downloadMusicWriter();
		}
	}

}
