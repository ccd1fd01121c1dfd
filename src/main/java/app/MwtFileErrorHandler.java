/*
 * Reacts to download events for a music file. A flagged status with code A6 opens the file through
 * openExerciseUrl, passing the secondary URL and then the primary URL. An unflagged error shows a
 * dialog chosen by the error number.
 */
package app;

import app.util.ControlEvent;
import app.util.DownloadListener;

class MwtFileErrorHandler extends DownloadListener {

	MwtFileErrorHandler(MusicWriterLauncher owner) {
		this.owner = owner;
	}

	final MusicWriterLauncher owner;

	@Override
	public void downloadStatus(ControlEvent event) {
		if (event.matchesCode(ControlEvent.CODE_A6)) {
			if (event.hasFlag()) {
				owner.openExerciseUrl(event.getSecondaryUrl(), event.getUrl());
			}
		}
	}

	@Override
	public void downloadError(ControlEvent event) {
		// Flagged errors return without a dialog; unlike the installer handler, no download state
		// is changed here.
		if (event.hasFlag()) {
			return;
		}
		if (event.getNumber() == ControlEvent.CODE_B5) {
			owner.app.getDataCache().showDefaultDialog(
							"Unable to find server...",
							"Sorry, there is not a cached copy of this Acmetone Music Writer Touch file on your computer.  It will be necessary to connect to the internet to get the file.\n\nCheck your internet connection and try again.",
							null);
		} else if (event.getNumber() == ControlEvent.CODE_B4) {
			owner.app.getDataCache().showDefaultDialog(
					"Missing MWT file online...",
							"This MWT link is missing online at \n" + event.getUrl(), null);
		} else {
			owner.app.getDataCache().showDefaultDialog(
					"Download error...",
							"There is a problem downloading this Acmetone Music Writer File.\n\n"
							+ event.asString(), null);
		}
	}

}
