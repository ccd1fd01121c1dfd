package app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.activation.ui.PasswordDialog;
import app.context.ScriptRunner;
import app.profile.ItemListModel;
import app.profile.Profile;
import app.profile.ProfileEditorDialog;
import app.profile.ProfileListDialog;

/** User profiles in lib/settings/users.txt: the list and editor dialogs, and the password prompt. */
class ProfileJobsTest {

	static Testbed bed;
	static ScriptRunner runner;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
		// These dialog types are answered by this test's own clicks.
		bed.answeredByTest.add(ProfileListDialog.class);
		bed.answeredByTest.add(ProfileEditorDialog.class);
		bed.answeredByTest.add(PasswordDialog.class);
		runner = new ScriptRunner(bed.frame, bed.controller, bed.items, bed.session);
	}

	@AfterAll
	static void stop() {
		// The runner's director is shut down before the testbed closes.
		runner.getNotifier().shutdown();
		bed.close();
	}

	/**
	 * Pre-order walk that appends every component of the type to found and returns it.
	 */
	private static <T extends Component> List<T> all(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) all(child, type, found);
		return found;
	}

	/**
	 * Clicks the first button, in tree order, whose text matches exactly; fails when there is
	 * none.
	 */
	private static void press(Window w, String text) throws Exception {
		for (AbstractButton b : all(w, AbstractButton.class, new Vector<AbstractButton>()))
			if (text.equals(b.getText())) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Types the text into the field, key listeners included. */
	private static void type(JTextField field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			// setText fires no key events, and the fields' key listeners react only to a release,
			// so one is sent by hand. The key itself does not matter.
			KeyEvent key = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
			for (KeyListener l : field.getKeyListeners()) l.keyReleased(key);
		});
	}

	@Test
	void theFirstProfileIsAddedThroughTheListAndSavedToTheUsersFile() throws Exception {
		// with no profiles yet the list opens on a new one
		SwingUtilities.invokeLater(() -> new ProfileListDialog(runner).display());
		ProfileEditorDialog editor = Testbed.awaitShowing(ProfileEditorDialog.class);
		List<JTextField> fields = all(editor, JTextField.class, new Vector<JTextField>());
		// The first field in tree order takes the name.
		type(fields.get(0), "Jo Brass");
		// Every password field gets the same text, so any confirmation field matches.
		for (JTextField f : fields)
			if (f instanceof JPasswordField) type(f, "horn");
		press(editor, "OK");
		Testbed.await(() -> !editor.isShowing());
		ProfileListDialog list = Testbed.awaitShowing(ProfileListDialog.class);
		press(list, "OK");
		Testbed.await(() -> !list.isShowing());

		assertEquals(1, bed.items.getItemCount());
		File users = new File(bed.controller.getPathResolver().getUsersFile());
		assertTrue(users.isFile());
		// A fresh model reads the file back, proving the profile was written and not just held in
		// memory.
		Profile saved = new ItemListModel(users.getPath(), bed.session.getSongs()).getItem(0);
		assertEquals("Jo Brass", saved.getName());
		assertEquals("horn", saved.getPassword());
		// The password comes back as "horn" but does not appear as plain text in the file.
		assertFalse(new String(java.nio.file.Files.readAllBytes(users.toPath())).contains("horn"));
	}

	private Boolean confirm(Profile profile, String... tries) throws Exception {
		Boolean[] accepted = new Boolean[1];
		// Queued, because confirmCredentials waits on the prompt that this method answers; the
		// result comes back through the array.
		SwingUtilities.invokeLater(() -> accepted[0] = profile.confirmCredentials(bed.frame, bed.controller));
		PasswordDialog prompt = Testbed.awaitShowing(PasswordDialog.class);
		JPasswordField field = all(prompt, JPasswordField.class, new Vector<JPasswordField>()).get(0);
		for (String password : tries) {
			type(field, password);
			press(prompt, "Enter");
			// Gives the prompt time to judge each try before the next is typed.
			Thread.sleep(300);
		}
		// If the prompt is still open after the last try, Cancel closes it so confirmCredentials
		// can return.
		if (prompt.isShowing()) press(prompt, "Cancel");
		Testbed.await(() -> accepted[0] != null);
		return accepted[0];
	}

	@Test
	void thePasswordPromptLetsInOnlyTheProfilesPassword() throws Exception {
		// This preference makes confirmCredentials ask for the password; the finally turns it back
		// off for the shared settings.
		bed.controller.getSettings().getPrefStore().setBoolean("Preferences", "UseStudentManagerPassword", true);
		Profile profile = new Profile(bed.items.getModel(), "Ann", "", "reed", "Flute");
		try {
			assertTrue(confirm(profile, "wrong", "reed"));
			assertFalse(confirm(profile, "wrong", "again"));
		} finally {
			bed.controller.getSettings().getPrefStore().setBoolean("Preferences", "UseStudentManagerPassword", false);
		}
		// With the preference off, no prompt shows and the profile is let in at once.
		assertTrue(profile.confirmCredentials(bed.frame, bed.controller));
	}
}
