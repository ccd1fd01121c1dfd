package app.drill2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.drill.DrillFileWriter;
import app.perspective.ControlPanel;
import app.perspective.CounterPanel;
import app.perspective.PerspectiveView;
import app.profile.Profile;
import app.util.IniFile;

/** Job 2: an imported drill's viewer script shows the drill, steps through it and plays it. */
class DrillViewTest {

	DrillHost host;

	@BeforeEach
	void start() throws Exception {
		host = new DrillHost();
	}

	@AfterEach
	void stop() {
		host.close();
	}

	private static List<String> texts(CounterPanel counter) {
		List<String> texts = new ArrayList<>();
		for (JLabel l : labels(counter, new ArrayList<>())) texts.add(l.getText());
		return texts;
	}

	private static List<JSlider> sliders(Container c, List<JSlider> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JSlider) found.add((JSlider) child);
			if (child instanceof Container) sliders((Container) child, found);
		}
		return found;
	}

	private static List<JLabel> labels(Container c, List<JLabel> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) found.add((JLabel) child);
			if (child instanceof Container) labels((Container) child, found);
		}
		return found;
	}

	@Test
	void viewerScriptShowsTheDrillStepsAndPlaysItsCounts() throws Exception {
		File folder = new File(host.dir, "lessons/show");
		// Tempo 240 is 4 counts a second, so 250 ms a count. Four pages give counts 0 to 3; the
		// set rows are ids 0 and 2.
		new DrillFileWriter().fileInfo(false).tempo(240).preferences("Opener")
				.grid("GRID 8 5 8 5 1 2 200 200 200", "BORD -50 -25 50 25 255 255 255", "UNIT 1 0")
				.cast(1, "A", "Ann").sets(0, 2)
				.page(1, 0f, 0f, 'A').page(1, 4f, 0f, 'A').page(1, 8f, 0f, 'A').page(1, 8f, 4f, 'A')
				.save(new File(folder, "drill.3dj"));
		File script = new File(folder, "viewer.scp");
		// The shipped viewer template drives this drill.
		Files.copy(new File(host.dir, "ppt/templates/viewer01.scp").toPath(), script.toPath());
		// Ann, logged on, is the drill's performer
		host.items.setSelectedItem(new Profile(host.items.getModel(), "Ann", "7", "pw", "S1"));
		host.run(script);

		Viewer3DPanel view = (Viewer3DPanel) host.awaitStep("view");
		PerspectiveView field = host.awaitShown(PerspectiveView.class);
		Drill3DStep drill = (Drill3DStep) host.runner.getNotifier().findStep("drill");
		assertEquals("Opener", drill.getDrill().getDisplayName());
		// Group 1 is Ann's cast id.
		assertEquals(1, drill.getDrill().getSelectedGroup());
		// the drill's cast is noted for its production
		IniFile cast = new IniFile(new File(folder, "masterCastList.ini").getPath());
		// Without a production step, the cast goes under ":Imported Drills".
		assertEquals("Ann", cast.getString(":Imported Drills", "1", null));

		ControlPanel player = field.getPlayer();
		// zoomed in, the view keeps to the performer as the counts change
		SwingUtilities.invokeAndWait(() -> sliders(player, new ArrayList<>()).get(1).setValue(5));
		assertTrue(player.isZoomed());
		CounterPanel counter = DrillHost.find(player, CounterPanel.class);
		// One step right moves from count 0 to 1.
		SwingUtilities.invokeAndWait(() -> new ArrowKeyAction(view, "RIGHT")
				.actionPerformed(new ActionEvent(this, 0, "RIGHT")));
		assertEquals(1, player.getCount());
		assertTrue(texts(counter).contains("1"), texts(counter).toString());
		// the up key skips to the next set, count 2
		SwingUtilities.invokeAndWait(() -> field.handleKeyCommand(new ActionEvent(this, 0, "UP")));
		assertEquals(2, player.getCount());

		// played without repeat from count 2, the timer runs to the last count, then stops and
		// returns to where it began
		SwingUtilities.invokeAndWait(() -> DrillHost.button(player, "repeat").doClick());
		SwingUtilities.invokeAndWait(player::clickPlay);
		assertTrue(field.isPlaybackActive());
		DrillHost.await(() -> player.getCount() == 3);
		assertTrue(texts(counter).contains("3"), texts(counter).toString());
		DrillHost.await(() -> !field.isPlaybackActive());
		assertFalse(field.isPlaybackActive());
		assertEquals(2, player.getCount());
		assertTrue(host.dialogs.isEmpty(), host.dialogs.toString());
	}
}
