/*
 * Turns loader callbacks into player actions: buffered progress above the player's threshold, or a
 * finished load, starts the playback thread, unless a finished load arrives while the player is
 * only preloading. Connection, load and error codes become state notices or error reports to the
 * player's listeners.
 */
package app.domain;

import app.util.ControlEvent;
import app.util.DownloadListener;

class PlayerMediaListener
extends DownloadListener {
	final AudioPlayer player;
	
	PlayerMediaListener(AudioPlayer player) {
		this.player = player;
	}
	
	@Override
	public void downloadProgress(ControlEvent event) {
		// With the player's starting threshold of 100, the ratio must go above 100 before this
		// starts playback; startThread also returns at once if a thread was already started.
		if (event.getRatio() > player.startThreshold && !player.started) {
			player.startThread();
		}
		player.notifyBuffer(event.getRatio());
	}
	

	@Override
	public void downloadStatus(ControlEvent event) {
		// These connection notices go to listeners without changing the player's stored state.
		if (event.matchesCode(ControlEvent.CODE_A1)) {
			player.notifyState(MediaEvent.CONNECTION_STARTED);  //connection started
		} else if (event.matchesCode(ControlEvent.CODE_A2)) {
			player.notifyState(MediaEvent.CONNECTION_ESTABLISHED);  //connection established
		} else if (event.matchesCode(ControlEvent.CODE_A6)) {
			// Only a flagged status of this code counts as loaded; while preloading, the thread is
			// left unstarted.
			if (event.hasFlag()) {
				//check if preparing for play, in which case don't start thread
				if (!player.playWhenReady) player.startThread();
				player.notifyState(MediaEvent.LOADED);  //loaded
			}
		}
	}
	
	@Override
	public void downloadError(ControlEvent event) {
		// Flagged errors are dropped without a report.
		if (event.hasFlag()) return;
		if (event.getNumber() == ControlEvent.CODE_B5) {
			player.reportError(MediaEvent.UNKNOWN_HOST_ERROR,  //UNKNOWN_HOST_ERROR
					"Unable to find server: " + event.getUrl());
		} else if (event.getNumber() == ControlEvent.CODE_B4) {
			player.reportError(MediaEvent.FILE_NOT_FOUND_ERROR,  //FILE_NOT_FOUND_ERROR
					"Unable to find link: " + event.getUrl());
		} else if (event.getNumber() == ControlEvent.CODE_B6) {
			player.reportError(MediaEvent.ERROR_READ,  //DOWNLOAD_ERROR
					"Unable to download file: " + event.getUrl());
		} else {
			player.reportError(MediaEvent.ERROR_UNKNOWN,  //UNKNOWN_MEDIA_ERROR
					"Problem with: " + event.getUrl());
		}  
	}

}
