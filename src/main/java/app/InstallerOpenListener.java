/*
 * On a "yes" command, compared ignoring case, opens the Installers folder under the graph window's
 * base path through BrowserUriOpener with an empty file name. Any failure is printed and otherwise
 * ignored.
 */
package app;

import app.launch.BrowserUriOpener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class InstallerOpenListener implements ActionListener {

	InstallerOpenListener(MusicWriterLauncher owner) {
		this.owner = owner;
	}

	final MusicWriterLauncher owner;

	public void actionPerformed(ActionEvent actionevent) {
		if (!actionevent.getActionCommand().equalsIgnoreCase("yes")) {
			return;
		}
		try {
			String installerFolder = new StringBuilder().append(
					owner.app.getGraphWindow().getDirectories().getBasePath()).append("Installers/")
					.toString();
			URI fileUri = BrowserUriOpener.fileUri(installerFolder, "");
			new BrowserUriOpener(null).open(fileUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
