package app.ui3;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.context.ScriptRunner;
import app.profile.Profile;
import app.ui2.Evaluation;
import app.ui4.ScreenBed;

/** The recordings playlist and what is done with a recording picked there. */
class RecordingsTest {

	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new ScreenBed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	/** Writes a take as the grading step does: its assessment (.dat) and beside it its sound and graph. */
	private static String record(long time, String title, int score) throws Exception {
		File dir = new File(bed.controller.getPathResolver().getAssessmentsDir());
		dir.mkdirs();
		Evaluation take = new Evaluation();
		take.performer = new Profile("Ann", "Flute");
		take.timestamp = time;
		take.title = title;
		take.notes = "";
		take.lesson = "Scales";
		take.score = score;
		take.grade = 0.9f;
		take.saveToFile(dir.getPath() + "/");
		// The base name is the time in hex, the performer and a dot: 0x18c00000000L gives
		// "18c00000000.Ann.".
		String base = Long.toHexString(time) + ".Ann.";
		Files.write(new File(dir, base + "wav").toPath(), new byte[] {1, 2, 3, 4});
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", new File(dir, base + "png"));
		// The returned path ends in that dot, which is the form the playlist stores as its
		// selected file.
		return dir.getPath() + "/" + base;
	}

	private static List<String> files() {
		// Made first because File.list gives null, not an empty array, for a folder that does not
		// exist.
		new File(bed.controller.getPathResolver().getAssessmentsDir()).mkdirs();
		List<String> names = new Vector<String>();
		for (String n : new File(bed.controller.getPathResolver().getAssessmentsDir()).list()) names.add(n);
		return names;
	}

	@Test
	void thePlaylistShowsKeepsAndDeletesRecordings() throws Exception {
		// Emptied so the list holds only the two takes below; the save test writes its own take
		// into the same folder.
		for (File f : new File(bed.controller.getPathResolver().getAssessmentsDir()).listFiles()) f.delete();
		String older = record(0x18c00000000L, "Scale in C", 70);
		String newer = record(0x18d00000000L, "Scale in G", 85);
		// Done goes to step w, whose 5-second delay keeps the script on w long enough to check it.
		ScriptRunner runner = bed.run("playlist", "p: PLAYLIST=My Recordings/btn1=Done:w\nw: DELAY=5000\n");
		RecordingListPanel panel = bed.await(RecordingListPanel.class);
		JList list = ScreenBed.find(panel, JList.class);
		// Waits for the details to be filled in, since the script starts the panel on its own
		// thread.
		ScreenBed.await(() -> ScreenBed.text(panel).contains("Grade:"));
		assertEquals(2, list.getModel().getSize());
		assertEquals(0, list.getSelectedIndex());
		// The newest recording comes first and is picked.
		assertTrue(ScreenBed.text(panel).contains("Scale in G"), ScreenBed.text(panel));
		assertTrue(ScreenBed.text(panel).contains("Grade: 85"), ScreenBed.text(panel));
		assertEquals(newer, bed.controller.getControlState().getString("Playlist Selection File"));
		assertEquals("Ann: Scale in G", bed.controller.getControlState().getString("Playlist Selection Title"));

		ScreenBed.onEdt(() -> list.setSelectedIndex(1));
		ScreenBed.onEdt(() -> ScreenBed.button(panel, "Keep").doClick());
		// A kept take is renamed with a leading "$", "18c00000000.Ann.wav" becoming
		// "$18c00000000.Ann.wav", and it stays in the list, so one entry is left after the delete
		// below.
		String kept = "$" + new File(older).getName();
		assertTrue(files().contains(kept + "wav") && files().contains(kept + "dat") && files().contains(kept + "png"), files().toString());
		assertFalse(files().contains(new File(older).getName() + "wav"));

		// The delete asks first; YES confirms it. It is put back in finally so later questions are
		// closed, not confirmed.
		bed.answer = JOptionPane.YES_OPTION;
		try {
			// After a keep the list is read again and the first recording, the newest, is picked.
			ScreenBed.await(() -> list.getSelectedIndex() == 0 && ScreenBed.text(panel).contains("Scale in G"));
			assertTrue(ScreenBed.text(panel).contains("Scale in G"), ScreenBed.text(panel));
			// Posted without waiting: the click shows a modal question that holds the event thread
			// until the dialog watcher answers it.
			javax.swing.SwingUtilities.invokeLater(() -> ScreenBed.button(panel, "Delete").doClick());
			ScreenBed.await(() -> list.getModel().getSize() == 1);
		} finally {
			bed.answer = JOptionPane.CLOSED_OPTION;
		}
		assertFalse(files().contains(new File(newer).getName() + "wav"), files().toString());
		assertFalse(files().contains(new File(newer).getName() + "dat"), files().toString());

		ScreenBed.onEdt(() -> ScreenBed.button(panel, "Done").doClick());
		// Done leads the script on to w.
		ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
		assertTrue(runner.getNotifier().findStep("w").isActive());
		// Ends the script rather than leaving it in its delay step.
		runner.getNotifier().shutdown();
	}

	@Test
	void aDemonstrationCopyDoesNotSave() throws Exception {
		ScriptRunner runner = bed.run("save", "s: SAVE=My take\nw: DELAY=5000\n");
		// The demonstration check answers SAVE with a dialog, and no panel is built.
		assertTrue(bed.awaitDialog("demonstration version and does not save").length() > 0);
		assertNull(ScreenBed.find(bed.frame, SaveRecordingPanel.class));
		runner.getNotifier().shutdown();
	}

	@Test
	void saveWritesACopyOfTheSelectedRecordingUnderTheGivenName() throws Exception {
		String take = record(0x18e00000000L, "Etude", 60);
		bed.controller.getControlState().putString("Playlist Selection File", take);
		bed.controller.getControlState().putString("Playlist Selection Title", "Ann: Etude");
		// Outside the assessments folder, in a subfolder made here.
		File target = new File(bed.dir, "saved/My Etude.wav");
		target.getParentFile().mkdirs();
		List<String> heard = new Vector<String>();
		SaveRecordingPanel[] panel = new SaveRecordingPanel[1];
		ScreenBed.onEdt(() -> {
			// as the SAVE command builds it behind the demonstration check
			panel[0] = new SaveRecordingPanel(bed.frame, bed.controller);
			// Given without ".wav"; the copy is written to target, with the extension added.
			panel[0].setSaveText(target.getPath().replace(".wav", ""));
			panel[0].addActionListener((ActionEvent e) -> heard.add(e.getActionCommand()));
		});
		assertTrue(ScreenBed.text(panel[0]).contains("Ann: Etude"), ScreenBed.text(panel[0]));
		ScreenBed.onEdt(() -> ScreenBed.button(panel[0], "Save").doClick());
		assertEquals(List.of("save"), heard);
		// The bytes record() wrote as the take's .wav.
		assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(target.toPath()));

		// A name that cannot be written keeps the panel open and tells why.
		javax.swing.SwingUtilities.invokeLater(() -> {
			panel[0].setSaveText(new File(bed.dir, "no such folder/x").getPath());
			ScreenBed.button(panel[0], "Save").doClick();
		});
		assertTrue(bed.awaitDialog("Unable to save the recording").length() > 0);
		// A failed save sends no action event.
		assertEquals(List.of("save"), heard);
		ScreenBed.onEdt(() -> ScreenBed.button(panel[0], "Cancel").doClick());
		assertEquals(List.of("save", "cancel"), heard);
	}
}
