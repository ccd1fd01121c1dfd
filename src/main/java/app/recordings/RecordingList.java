/*
 * Keeps the known recordings and writes them all into a settings file. findOrAddRecording accepts
 * only the two extensions, reuses an entry with the same last-modified time or creates one, and
 * formatDate gives each new recording its date text.
 */
package app.recordings;

import app.util.FileUtil;
import app.util.IniFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class RecordingList {
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, h:mm a");
	private SimpleDateFormat oldDateFormat = new SimpleDateFormat("MMM d, yyyy");

	Vector recordings = new Vector();

	/**
	 * Example: a recording made 10 days ago prints as month, day and time, one 400 days old as
	 * month, day and year; a year is taken as 365 days.
	 */
	String formatDate(long current) {
		// Recordings older than a year use the other date format:
		Date now = new Date(current);
		long dist = System.currentTimeMillis() - current;        // Recording age in milliseconds
		long year = 365L * 24L * 60L * 60L * 1000L;              // Milliseconds in a year

		if (dist <= year) return this.dateFormat   .format(now);  // Within the last year
		else              return this.oldDateFormat.format(now);  // Older than a year
	}

	public Recording findOrAddRecording(String fullPath, String extension, String caption) {
		boolean isMWMP = FileUtil.hasExtension(extension, "wav");
		boolean isMWDT = FileUtil.hasExtension(extension, "mw1");

		// Any other extension, and below a missing file, gives null and adds no entry.
		if ( ! isMWMP && ! isMWDT) return null;

		String fullName = fullPath + extension;
		File file = new File(fullName);
		if ( ! file.exists()) return null;

		long timestamp = file.lastModified();
		// The timestamp is the identity: a moved file with the same modification time updates the
		// existing entry's path instead of adding a duplicate.
		Recording recording = this.findByTimestamp(timestamp);

		if (recording == null) {
			recording = new Recording(this, fullPath, timestamp, extension);
			this.recordings.add(recording);
		}
		else recording.updatePath(fullPath);

		// A null caption keeps the old caption and mark.
		if (caption != null) {
			recording.setCaption(caption);
		}

		return recording;
	}

	private Recording findByTimestamp(long time) {
		for (int r = 0; r < this.recordings.size(); r++) {
			Recording recording = this.getRecording(r);
			if (recording.timestamp == time) return recording;
		}
		return null;
	}

	public void writeTo(IniFile settingsFile) {
		// Clearing the section first drops entries of recordings that are no longer in the list.
		settingsFile.removeSection("Recordings");
		for (int r = 0; r < this.recordings.size(); r++) {
			this.getRecording(r).writeTo(settingsFile);
		}
	}

	public Recording getRecording(int i) { return (Recording) this.recordings.elementAt(i); }

}
