package app.recordings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.util.IniFile;

/** The recordings list: which files it takes, one entry per file, and what it stores. */
class RecordingListTest {
	@TempDir
	File dir;

	@Test
	void keepsOneEntryPerRecordingAndStoresIt() throws Exception {
		File take = new File(dir, "take1.wav");
		// These 2048 bytes come back as the stored size, the third field of the entry.
		Files.write(take.toPath(), new byte[2048]);
		Files.write(new File(dir, "notes.txt").toPath(), new byte[1]);
		String base = new File(dir, "take1").getPath();
		RecordingList list = new RecordingList();

		Recording recording = list.findOrAddRecording(base, ".wav", "Take one");
		assertNotNull(recording);
		// A null title on the second call keeps the first title, as the stored "Take one" shows.
		assertSame(recording, list.findOrAddRecording(base, ".wav", null), "the same file is the same entry");
		assertNull(list.findOrAddRecording(new File(dir, "notes").getPath(), ".txt", null), "only wav and mw1 files");
		assertNull(list.findOrAddRecording(new File(dir, "gone").getPath(), ".wav", null), "only files that exist");

		IniFile settings = new IniFile();
		list.writeTo(settings);
		// Entries are keyed by the file's last-modified time. The first field is the file name
		// without its folder or extension.
		String[] stored = settings.getStringArray("Recordings", Long.toString(take.lastModified()));
		assertEquals("take1", stored[0]);
		assertEquals("2048", stored[2]);
		assertEquals("Take one", stored[3]);
	}
}
