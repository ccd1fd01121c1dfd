package app.drill2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.drill.DrillFileWriter;
import app.perspective.PerformerCardPanel;
import app.perspective.PerformerPickPanel;
import app.profile.Profile;
import app.widgets.FlatButton;
import jalmeren.MoleculePanel;
import ui.beans.LayeredLabel;

/** Job 3: a performer not in the cast picks a guest location on the drill's map. */
class PerformerPickTest {

	DrillHost host;

	@BeforeEach
	void start() throws Exception {
		host = new DrillHost();
	}

	@AfterEach
	void stop() {
		host.close();
	}

	@Test
	void guestPicksALocationOnTheMap() throws Exception {
		new DrillFileWriter().fileInfo(false).tempo(120).preferences("Opener")
				.grid("GRID 8 5 8 5 1 2 200 200 200", "BORD -50 -25 50 25 255 255 255", "UNIT 1 0")
				.cast(1, "A", "Ann", 2, "B", "Bob").page(1, -30f, 0f, 'A', 2, 30f, 0f, 'B')
				.save(new File(host.dir, "lessons/show/drill.3dj"));
		// Zed is not among the cast names Ann and Bob.
		host.items.setSelectedItem(new Profile(host.items.getModel(), "Zed", "7", "pw", "S1"));
		host.run(host.write("lessons/show/pick.scp", "pick:SCRIPT=Pick/ID=1\nprod:3D_PRODUCTION=Show\n"
				+ "drill:3D_DRILL=drill.3dj\nwho:3D_PERFORMER=drill/Var=PERF\nview:3D_VIEW=drill\n"));

		Drill3DStep drill = (Drill3DStep) host.awaitStep("drill");
		// the cast's names are near enough to ask which one Zed is; the dialog is closed unanswered
		PerformerCardPanel card = host.awaitShown(PerformerCardPanel.class);
		// The default CLOSED_OPTION leaves the question unanswered.
		assertTrue(host.dialogs.get(0).contains("Log On name of \"Zed.\""), host.dialogs.toString());
		DrillHost.await(() -> DrillHost.button(card, "Guest Performer") != null
				&& DrillHost.button(card, "Guest Performer").isShowing());
		assertTrue(labelsOf(card).contains("Sorry, Zed is not performing in this drill."), labelsOf(card));
		assertTrue(labelsOf(card).contains("\"Opener\""), labelsOf(card));

		SwingUtilities.invokeAndWait(DrillHost.button(card, "Guest Performer")::doClick);
		MoleculePanel map = DrillHost.find(card, MoleculePanel.class);
		assertTrue(map.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			// The point near the right edge, halfway down, lies on Bob's side at x = 30. The move
			// comes before the click, as with a real pointer.
			int x = map.getWidth() - 5, y = map.getHeight() / 2;
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
		});
		host.awaitStep("view");
		// The guest takes Bob's place, group 2.
		assertTrue(drill.isPerformerPicked());
		assertEquals("Bob", drill.getCastInfo().getName());
		assertEquals(2, drill.getDrill().getSelectedGroup());
		assertEquals("Bob", host.controller.getControlState().get("PERF"));
	}

	@Test
	void guestContestEntersTheAccountAsThePickedCastMember() throws Exception {
		// Member 3 has an empty text and name, so only two are offered.
		new DrillFileWriter().fileInfo(false).preferences("Contest").grid("UNIT 1 0")
				.cast(1, "A", "Ann", 2, "B", "Bob", 3, "", "").page(1, 0f, 0f, 'A', 2, 4f, 0f, 'B', 3, 8f, 0f, 'C')
				.save(new File(host.dir, "lessons/show/drill.3dj"));
		Profile account = Profile.createAccount("zed01", "zed@example.org", "pw");
		account.setName("Zed");
		host.items.setSelectedItem(account);
		host.run(host.write("lessons/show/contest.scp", "contest:SCRIPT=Contest/ID=1\nprod:3D_PRODUCTION=Show\n"
				+ "drill:3D_DRILL=drill.3dj/GuestContest\nwait:DELAY=0\n"));

		Drill3DStep drill = (Drill3DStep) host.awaitStep("drill");
		PerformerPickPanel pick = host.awaitShown(PerformerPickPanel.class);
		JList cast = DrillHost.find(pick, JList.class);
		// only named cast members are offered
		assertEquals(2, cast.getModel().getSize());
		// The enter button stays off until a cast member is chosen.
		assertFalse(DrillHost.find(pick, FlatButton.class).isEnabled());
		SwingUtilities.invokeAndWait(() -> cast.setSelectedIndex(1));
		SwingUtilities.invokeAndWait(DrillHost.button(pick, "Bob")::doClick);
		host.awaitStep("wait");
		assertEquals("Bob", drill.getCastInfo().getName());
		assertEquals(2, drill.getDrill().getSelectedGroup());
		// After the pick, getName reads zed01 again, not the Zed set above, and the cast name sits
		// in the school code.
		assertEquals("zed01", account.getName());
		assertEquals("Bob", account.getSchoolCode());
	}

	/**
	 * Gathers only LayeredLabel texts, one per line, depth-first.
	 */
	private static String labelsOf(java.awt.Container c) {
		StringBuilder text = new StringBuilder();
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof LayeredLabel) text.append(((LayeredLabel) child).getText()).append('\n');
			if (child instanceof java.awt.Container) text.append(labelsOf((java.awt.Container) child));
		}
		return text.toString();
	}
}
