/*
 * Holds one recording's file facts and user marks, and writes them as one entry of the Recordings
 * section. The owning list supplies the date text at construction; the full path is the given path
 * plus the extension, and the size is read only when that file exists.
 */
package app.recordings;

import app.util.FileUtil;
import app.util.IniFile;
import app.util.WindowUtils;

import java.io.File;

public class Recording {
	private RecordingList list;

	long timestamp;
	String extension;
	String fileName;
	String caption = "";

	boolean marked = false;
	private long duration = 0;
	private String basePath = null;

	String fullPath = null;
	long fileSize = 0;
	String sizeText = "";
	String dateText;
	String notes = "";
	boolean fileExists = false;

	/**
	 * The path passed in has no extension, so fileName is the bare name, taken before updatePath
	 * appends the extension.
	 */
	public Recording(RecordingList parent, String path, long time, String ext) {
		this.list = parent;
		this.timestamp = time;
		this.dateText = parent.formatDate(time);
		this.extension = ext;

		File file = new File(path);
		this.fileName = file.getName();
		this.updatePath(path);

		// Size stays 0 and sizeText stays empty when the file is missing or its length cannot be
		// read.
		file = new File(this.fullPath);
		if (file.exists()) {
			try {
				this.fileSize = file.length();
				this.sizeText = WindowUtils.formatSize(this.fileSize);
			} catch (Exception ex) {}
		}
	}

	// Recomputes the full path from a new base path and checks that the file exists:
	void updatePath(String path) {
		this.fullPath = path + this.extension;
		this.fileExists = FileUtil.fileExists(this.fullPath);
	}

	/**
	 * Six values go under the timestamp as key, so recordings with equal timestamps share one
	 * entry: name, extension, size, caption, duration, marked.
	 */
	void writeTo(IniFile settingsFile) {
		String[] values = new String[6];
		values[0] = this.fileName;
		values[1] = this.extension;
		values[2] = Long.toString(this.fileSize);
		values[3] = this.caption;
		values[4] = Long.toString(this.duration);
		values[5] = Boolean.toString(this.marked);

		settingsFile.setStringArray("Recordings", Long.toString(this.timestamp), values);
	}

	/**
	 * Setting a caption always marks the recording as well.
	 */
	void setCaption(String text) {
		this.caption = text;
		this.setMarked(true);
	}

	void setMarked(boolean mark) { this.marked = mark; }

}
