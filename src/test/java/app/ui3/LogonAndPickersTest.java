package app.ui3;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JList;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import activity.ScriptTask;
import app.context.ScriptRunner;
import app.profile.ItemListModel;
import app.profile.Profile;
import app.ui4.ScreenBed;

/** Logging on and picking a lesson, as the LOGON and PICK script commands open the screens. */
class LogonAndPickersTest {

	/**
	 * One screen bed is shared by every test in the class. Each test sets up the profiles and
	 * files it needs.
	 */
	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new ScreenBed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void logOnWithAProfileFromTheList() throws Exception {
		ItemListModel profiles = bed.items.getModel();
		// The profile list is cleared first because earlier tests share it.
		profiles.removeAllElements();
		profiles.addElement(new Profile(profiles, "Ann Lee", "", "", "Flute"));
		profiles.addElement(new Profile(profiles, "Bo Chan", "", "", "Flute"));
		bed.controller.getSettings().setPreferenceInt("LastUserIndex", 1);
		// The DELAY step after the LOGON step only gives the test a point to wait for. Step w
		// becoming active means the log-on has finished.
		ScriptRunner runner = bed.run("logon", "l: LOGON=Who is playing?\nw: DELAY=5000\n");
		OptionsPanel panel = bed.await(OptionsPanel.class);
		// The table is touched only once the LOGON step is active.
		ScreenBed.await(() -> runner.getNotifier().findStep("l").isActive());
		JTable names = ScreenBed.find(panel, JTable.class);
		assertEquals(2, names.getRowCount());
		assertTrue(ScreenBed.text(panel).contains("Who is playing?"), ScreenBed.text(panel));
		ScreenBed.onEdt(() -> names.setRowSelectionInterval(1, 1));
		ScreenBed.onEdt(() -> ScreenBed.button(panel, "LOG IN").doClick());
		ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
		assertEquals("Bo Chan", bed.items.getSelectedItem().getName());
		assertEquals(1, bed.controller.getSettings().getPreferenceInt("LastUserIndex", -1));
		// Shutting down ends the runner before the five-second delay runs out.
		runner.getNotifier().shutdown();
	}

	/**
	 * Returns the text the list's renderer shows for a row, which may differ from the model value.
	 */
	private static String shown(JList list, int row) {
		java.awt.Component c = list.getCellRenderer().getListCellRendererComponent(list,
				list.getModel().getElementAt(row), row, false, false);
		return ((javax.swing.JLabel) c).getText().trim();
	}

	@Test
	void pickASeriesAGroupAndAScript() throws Exception {
		// A "/" in Desc is shown as a line break, as the check for "First steps\non the flute"
		// expects.
		bed.write("lessons/Beginner/series.ini",
				"[Settings]\nDesc=First steps/on the flute\nGroup Heading=Pick a group\nScript Heading=Pick a lesson\n");
		bed.write("lessons/Advanced/series.ini", "[Settings]\nDesc=Harder pieces\n");
		// A group folder's "+n." prefix orders it. The leading "." of its group.txt line is not
		// shown with the description.
		bed.write("lessons/Beginner/+1.Scales/group.txt", ".Scales in every key\n");
		bed.write("lessons/Beginner/+2.Songs/group.txt", ".Tunes to play\n");
		bed.write("lessons/Beginner/+1.Scales/cmajor.scp", "SCRIPT=C Major Scale/ID=5\nCONT=Up and down one octave\n");
		bed.write("lessons/Beginner/+1.Scales/gmajor.scp", "SCRIPT=G Major Scale/ID=6\nCONT=One sharp\n");
		// All three picks fill the step named script, which is read back once they finish.
		ScriptRunner runner = bed.run("picker", "s: PICKSERIES=script\ng: PICKGROUP=script\n"
				+ "c: PICKSCRIPT=script\nw: DELAY=5000\n");
		ScriptTask script = (ScriptTask) runner.getNotifier().findStep("script");

		LessonPickerPanel series = bed.await(LessonPickerPanel.class);
		JList seriesList = ScreenBed.find(series, JList.class);
		assertEquals(2, seriesList.getModel().getSize());
		// The picker restores the last choice a moment after it shows; the user picks after that.
		Thread.sleep(500);
		// Series entries are their folder names, so the value "Beginner" selects one.
		ScreenBed.onEdt(() -> seriesList.setSelectedValue("Beginner", true));
		assertTrue(ScreenBed.text(series).contains("First steps\non the flute"), ScreenBed.text(series));
		ScreenBed.onEdt(() -> ScreenBed.button(series, "Next >").doClick());

		ScriptGroupPanel groups = bed.await(ScriptGroupPanel.class);
		JList groupList = ScreenBed.find(groups, JList.class);
		// The "+n." that orders the folders is not shown.
		int scales = shown(groupList, 0).equals("Scales") ? 0 : 1;
		assertEquals("Scales", shown(groupList, scales));
		assertEquals("Songs", shown(groupList, 1 - scales));
		assertTrue(ScreenBed.text(groups).contains("Pick a group"), ScreenBed.text(groups));
		Thread.sleep(500);
		ScreenBed.onEdt(() -> groupList.setSelectedIndex(scales));
		assertTrue(ScreenBed.text(groups).contains("Scales in every key"), ScreenBed.text(groups));
		ScreenBed.onEdt(() -> ScreenBed.button(groups, "Next >").doClick());

		ScriptPickerPanel scripts = bed.await(ScriptPickerPanel.class);
		JList scriptList = ScreenBed.find(scripts, JList.class);
		assertEquals(2, scriptList.getModel().getSize());
		assertTrue(ScreenBed.text(scripts).contains("Pick a lesson"), ScreenBed.text(scripts));
		// Likewise, the G Major row is found by its shown text instead of being assumed to be a
		// fixed row.
		int g = shown(scriptList, 0).startsWith("G") ? 0 : 1;
		assertEquals("G Major Scale", shown(scriptList, g));
		Thread.sleep(500);
		ScreenBed.onEdt(() -> scriptList.setSelectedIndex(g));
		assertTrue(ScreenBed.text(scripts).contains("One sharp"), ScreenBed.text(scripts));
		ScreenBed.onEdt(() -> ScreenBed.button(scripts, "Next >").doClick());

		ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
		assertEquals("Beginner", script.getSeries());
		assertEquals("+1.Scales", script.getGroup());
		assertEquals("gmajor.scp", script.getFile());
		// Picking a script stores its ID, 6 from gmajor.scp, under LAST_SCRIPTID_SELECTED.
		assertEquals(6, bed.controller.getControlState().getLong("LAST_SCRIPTID_SELECTED", -1));
		runner.getNotifier().shutdown();
	}

	/** Returns the title of the first dialog that comes up after the given count. */
	private static String dialogAfter(int count) throws InterruptedException {
		// Each recorded dialog is a string whose first line is its title.
		ScreenBed.await(() -> bed.dialogs.size() > count);
		return bed.dialogs.get(count).split("\n")[0];
	}

	@Test
	void editNamesListsTheProfilesAndNewNameAsksForANewOne() throws Exception {
		ItemListModel profiles = bed.items.getModel();
		profiles.removeAllElements();
		profiles.addElement(new Profile(profiles, "Ann Lee", "", "", "Flute"));
		ScriptRunner runner = bed.run("names", "l: LOGON=Who is playing?\nw: DELAY=5000\n");
		OptionsPanel panel = bed.await(OptionsPanel.class);
		ScreenBed.await(() -> runner.getNotifier().findStep("l").isActive());

		int before = bed.dialogs.size();
		// The click is queued without waiting on it, so the test can go on to watch for the dialog
		// it opens.
		javax.swing.SwingUtilities.invokeLater(() -> ScreenBed.button(panel, "Edit Names").doClick());
		assertEquals("User Profile Editor", dialogAfter(before));

		before = bed.dialogs.size();
		javax.swing.SwingUtilities.invokeLater(() -> ScreenBed.button(panel, "New Name").doClick());
		assertEquals("Enter your name and information.", dialogAfter(before));
		runner.getNotifier().shutdown();
	}
}
