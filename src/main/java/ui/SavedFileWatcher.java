/*
 * Polls every 100 ms, through a Swing timer and WatcherTickListener, for a just-saved recording at
 * the folder path plus file name. When the file appears, the timer stops, the peak monitor is told
 * to update, and a dialog offers to go to "My Files". If the file never appears, the watcher
 * prints a warning and stops polling.
 */
package ui;

import app.util.FileUtil;

import javax.swing.Timer;

class SavedFileWatcher {
    private Timer pollTimer;
    private String fileName;
    private String folderPath;
    private int retriesLeft;

    final void checkSavedFile() {
        if (!FileUtil.fileExists(folderPath + fileName)) {
            // Starting at 100, the count reaches -1 after 101 misses, about 10.1 seconds of
            // polling.
            retriesLeft--;
            if (retriesLeft < 0) {
                System.out.println("WARNING: Gave up looking for saved file.");
                pollTimer.stop();
            }
        } else {
            pollTimer.stop();

            owner.context.getPeakMonitor().notifyUpdate();

            //show saved confirmation
            owner.context.getDataCache().showQuestionDialog("Recording Saved...",
                    "Your recording has been saved.\n\nFile Name: " + fileName + "\n\n" + "Location: " + folderPath,
                    "  Go To \"My Files\"  ",
                    "OK", null, new MyFilesConfirmListener(this)); //ActionListener
        }//if
    }

    public SavedFileWatcher(RecorderPanel owner, String filePath, String fileName) {
        this.owner = owner;

        pollTimer = new Timer(100, new WatcherTickListener(this));
        this.fileName = fileName;
        this.folderPath = filePath;
        retriesLeft = 100; //abort after 10 seconds
        pollTimer.start();
    } //SavedFileWatcher

    final RecorderPanel owner;
}
