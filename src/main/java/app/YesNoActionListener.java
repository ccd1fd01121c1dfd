/*
 * Maps dialog commands to launcher actions, ignoring case: "YES" copies and launches, "NO" unpacks
 * and launches, and any other command does nothing.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YesNoActionListener implements ActionListener {

	YesNoActionListener(MusicWriterLauncher owner) {
		this.owner = owner;
	}

	final MusicWriterLauncher owner;

	public void actionPerformed(ActionEvent actionevent) {
		if (actionevent.getActionCommand().equalsIgnoreCase("YES")) {
			owner.copyAndLaunch();
		}
		if (actionevent.getActionCommand().equalsIgnoreCase("NO")) {
			owner.unpackAndLaunch();
		}
	}

}
