/*
 * Handles picture download events for a PictureViewer. A status event with code A6 and its flag
 * set shows the image at the event's secondary URL, and progress events are ignored. Errors
 * without the flag open an explanatory dialog through the controller's data cache.
 */
package ui;

import app.util.ControlEvent;
import app.util.DownloadListener;

class DownloadHandler extends DownloadListener {
    final PictureViewer owner;

    DownloadHandler(PictureViewer owner) {
        this.owner = owner;
    }

    @Override
    public void downloadStatus(ControlEvent ev) {
        if (ev.matchesCode(ControlEvent.CODE_A6) && ev.hasFlag()) {
            owner.showImage(ev.getSecondaryUrl());
        }
    }

    @Override
    public void downloadProgress(ControlEvent ev) {

    }

    @Override
    public void downloadError(ControlEvent e) {
        // An error that carries the flag is dropped without any dialog.
        if (e.hasFlag()) {
            return;
        }

        // B5 reports that the server cannot be reached and no cached copy exists, B4 reports a
        // missing online file and names its URL, and any other code shows the event's own text.
        if (e.getNumber() == ControlEvent.CODE_B5) {
            owner.playback.getDataCache().showDefaultDialog(
                    "Unable to find server...",
                    "Sorry, there is not a cached copy of this picture on your computer.  "
                    + "It will be necessary to connect to the internet to get the picture."
                    + "\n\nCheck your internet connection and try again.", null);
        } else {
            if (e.getNumber() == ControlEvent.CODE_B4) {
                owner.playback.getDataCache().showDefaultDialog(
                        "Missing picture file online...",
                        "This picture link is missing online at \n" + e.getUrl(),
                        null);
            } else {
                String msg = "There is a problem downloading this picture file.\n\n"
                        + e.asString();
                owner.playback.getDataCache().showDefaultDialog(
                        "Download error...", msg, null);
            }
        }
    }
}
