/*
 * Tracks the launcher's installer download through download events. A status event with code A1
 * marks it as downloading. A flagged A6 status ends it and passes the event to saveInstaller. An
 * error ends it and, unless flagged, shows a dialog chosen by the error number.
 */
package app;

import app.util.ControlEvent;
import app.util.DownloadListener;

class InstallerDownloadHandler extends DownloadListener {

	InstallerDownloadHandler(MusicWriterLauncher owner) {
		this.owner = owner;
	}

	final MusicWriterLauncher owner;

	@Override
	public void downloadProgress(ControlEvent event) {

	}

	@Override
	public void downloadError(ControlEvent event) {
		// This is cleared before the flag check, so a flagged error, which shows nothing, still
		// ends the downloading state.
		owner.downloading = false;
		if (event.hasFlag()) {
			return;
		}
		if (event.getNumber() == ControlEvent.CODE_B5) {
			owner.app.getDataCache().showDefaultDialog(
							"Unable to find server...",
							"It will be necessary to connect to the internet to download the installer.\n\nCheck your internet connection and try again.",
							null);
		} else if (event.getNumber() == ControlEvent.CODE_B4) {
			owner.app.getDataCache().showDefaultDialog(
						"Missing MWT Installer file online...",
							"This MWT Installer is missing online.", null);
		} else {
			owner.app
					.getDataCache()
					.showDefaultDialog(
							"Download error...",
							new StringBuilder()
								.append("There is a problem downloading the installer.\n\n")
								.append(event.asString())
								.toString(),
							null);
		}
	}

	@Override
	public void downloadStatus(ControlEvent event) {
		if (event.matchesCode(ControlEvent.CODE_A1)) {
			owner.downloading = true;
		}
		if (event.matchesCode(ControlEvent.CODE_A6)) {
			if (event.hasFlag()) {
				owner.downloading = false;
				owner.saveInstaller(event);
			}
		}

	}

}
