package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ui.CustomTag;
import ui.HelpTag;

/**
 * Help pages and the outside programs the code starts: the browser, the tuner dialog, the exercise
 * writer, the video player and the slow-down tool. None of the programs is on this machine.
 */
class HelpAndLaunchTest {

	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void helpLinksResolveOnTheHelpHostAndOpenThroughTheLauncher() throws Exception {
		List<Boolean> helpFlags = new Vector<Boolean>();
		bed.controller.getPeakMonitor().addListener(new ActionHandler() {
			@Override public void onTuner(UiAction action) { helpFlags.add(action.isEnabled()); }
		}, "test");
		bed.controller.getSettings().getPrefStore().setString("Preferences", "Host", "help.local/");
		HelpTable help = bed.controller.getTrackerModel();
		help.loadLinks(new CustomTag[] {new HelpTag(null, "Tuner", "tuner.htm")});

		// The tag is "Tuner" but "TUNER" and "tuner" both find it, so button names ignore case.
		assertEquals("http://help.local/guide/tuner.htm", help.getUrlText("TUNER"));
		assertFalse(help.showHelp("no such button"));
		assertTrue(help.showHelp("tuner"));
		// Each showHelp call reports to the listener whether help was found: false for the unknown
		// button, then true.
		assertEquals(java.util.Arrays.asList(false, true), helpFlags);

		help.openCurrentHelp();
		// No browser opens here, so the launcher shows its message instead.
		bed.awaitDialog("open the page in your web browser yourself");
	}

	@Test
	void theTunerDialogOpensAndClosesFromItsButton() throws Exception {
		StandaloneTuner tuner = bed.controller.getExportTask();
		// pressed on the event thread, as the button is
		javax.swing.SwingUtilities.invokeAndWait(tuner::toggle);
		Testbed.await(tuner::isDialogShown);
		assertTrue(tuner.isDialogShown());
		Thread.sleep(1500);
		javax.swing.SwingUtilities.invokeAndWait(tuner::toggle);
		Testbed.await(() -> !tuner.isDialogShown());
		assertFalse(tuner.isDialogShown());
	}

	@Test
	void withoutTheExerciseWriterItsDownloadIsOffered() throws Exception {
		assertFalse(bed.controller.getHistoryLog().launchMusicWriter());
		bed.awaitDialog("There is no \"Acme Music Writer Touch\" program found on this computer.");
	}

	@Test
	void theVideoPlayerGetsItsWorkOrderBeforeItIsLaunched() throws Exception {
		// the video is placed over the main window, which the program shows
		javax.swing.SwingUtilities.invokeAndWait(() -> bed.frame.setVisible(true));
		bed.controller.getPlayback().play(new URL("http://media.local/clip.mp4"), null);
		// The work order is written before the launch is tried, so it exists even though the
		// launch fails.
		bed.awaitDialog("Unable to launch a video_player at bin/video_player");
		File order = new File(bed.controller.getPathResolver().getBinDir(), "video_player.ini");
		String text = new String(java.nio.file.Files.readAllBytes(order.toPath()), "UTF-8");
		assertTrue(text.contains("url=http://media.local/clip.mp4"), text);
		assertTrue(text.contains("videoWidth=640"), text);
		// start() removes the work order file.
		bed.controller.getPlayback().start();
		assertFalse(order.exists());
	}

	@Test
	void withoutTheSlowDownToolItsMessageShows() throws Exception {
		bed.controller.getCueTracker().changeTempo("in.wav", "out.wav", 20);
		bed.awaitDialog("Unable to find soundstretch at");
	}
}
