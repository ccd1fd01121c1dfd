package app;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.dance.GameSession;
import app.profile.ItemManager;
import app.ui4.GlassPane;
import app.ui4.ScreenBed;
import ipas.MainFrame;

/**
 * Runs the program's core from a copy of the shipped data folder in a temporary working directory,
 * and answers the dialogs it shows, keeping their texts.
 */
final class Testbed {

	final File dir;
	final MainFrame frame;
	final ItemManager items = new ItemManager();
	final GameSession session = new GameSession();
	final PlaybackController controller;
	final List<String> dialogs = new Vector<String>();
	/** Modal dialogs, or dialog classes, the test answers itself, such as the school-account sync. */
	final List<Object> answeredByTest = new Vector<Object>();
	private final String oldUserDir = System.getProperty("user.dir");
	/**
	 * Volatile, so the watcher thread sees close() clear it.
	 */
	private volatile boolean watching = true;

	/** Copies data/ into a new working directory, lets the caller add files, then starts the core. */
	Testbed(String... extraFiles) throws IOException {
		dir = ScreenBed.copyData("ipas");
		// extraFiles are name and text pairs. A trailing name without text is ignored.
		for (int i = 0; i + 1 < extraFiles.length; i += 2) write(extraFiles[i], extraFiles[i + 1]);
		System.setProperty("user.dir", dir.getPath());
		// The watcher starts before MainFrame is built, so a modal dialog shown while the core
		// starts is closed instead of blocking the constructor.
		Thread watcher = new Thread(this::answerDialogs, "dialog answerer");
		// Daemon, so a watcher that is still running cannot keep the JVM alive after the tests.
		watcher.setDaemon(true);
		watcher.start();
		frame = new MainFrame();
		controller = new PlaybackController(frame, new GlassPane(frame), items, session);
	}

	File write(String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	void close() {
		watching = false;
		System.setProperty("user.dir", oldUserDir);
		frame.dispose();
	}

	/** Waits until a shown dialog held the given text; returns the dialog text. */
	String awaitDialog(String part) throws InterruptedException {
		// 200 polls of 50 ms each give about ten seconds before giving up.
		for (int i = 0; i < 200; i++) {
			// toArray takes a snapshot under the Vector's lock, so the watcher may add texts while
			// this loop runs.
			for (String d : dialogs.toArray(new String[0]))
				if (d.contains(part)) return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with \"" + part + "\" among " + dialogs);
	}

	/** Waits for a showing dialog of the class, which the test answers itself. */
	static <T extends Window> T awaitShowing(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shows");
	}

	static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		ScreenBed.await(condition);
	}

	/** Closes every visible modal dialog after noting its texts; a question is answered with its first button. */
	private void answerDialogs() {
		while (watching) {
			for (Window w : Window.getWindows()) {
				// only modal dialogs wait for an answer; tool windows such as the tuner stay open
				if (!(w instanceof JDialog) || !w.isShowing() || !((JDialog) w).isModal()
						|| answeredByTest.contains(w) || answeredByTest.contains(w.getClass())) continue;
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				dialogs.add(ScreenBed.text(w));
				JOptionPane pane = find(w, JOptionPane.class);
				// closed on the event thread, as a click would, so a dialog shown from any thread ends
				try {
					SwingUtilities.invokeAndWait(() -> {
						// Whoever showed the pane gets CLOSED_OPTION (-1) back, as if the window
						// had been closed.
						if (pane != null) pane.setValue(JOptionPane.CLOSED_OPTION);
						w.setVisible(false);
						w.dispose();
					});
				} catch (Exception e) {
					// Any failure ends the watcher, and dialogs shown after that are left showing.
					return;
				}
			}
			try { Thread.sleep(50); } catch (InterruptedException e) { return; }
		}
	}

	private static <T> T find(Component c, Class<T> type) {
		return ScreenBed.find(c, type);
	}

	/** Thrown instead of ending the test run when the code under test calls System.exit. */
	static final class Exit extends SecurityException {
		Exit() { super("System.exit"); }
	}

	/** Runs the action with System.exit turned into Exit; returns whether the program tried to end. */
	@SuppressWarnings("removal")
	static boolean endsProgram(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// All other checks pass, so only System.exit is intercepted.
			@Override public void checkPermission(Permission p) { }
			// Exit is unchecked, so it leaves System.exit and unwinds through action.run to the
			// catch below.
			@Override public void checkExit(int status) { throw new Exit(); }
		});
		try {
			action.run();
			return false;
		} catch (Exit e) {
			return true;
		} finally {
			// The previous manager is restored even when the action throws something other than
			// Exit.
			System.setSecurityManager(old);
		}
	}

	/** A SequencerListener that keeps every event it is handed, by callback name. */
	static final class Recorder extends SequencerListener {
		final List<String> events = new Vector<String>();
		/**
		 * events and received grow together, so the same index names and holds one event.
		 */
		final List<SequencerEvent> received = new Vector<SequencerEvent>();
		private void add(String name, SequencerEvent e) { events.add(name); received.add(e); }
		@Override public void onLabel(SequencerEvent e) { add("label:" + e.getLabel(), e); }
		@Override public void onCount(SequencerEvent e) { add("count", e); }
		@Override public void onTrack(SequencerEvent e) { add("track:" + e.getCount(), e); }
		@Override public void onIndex(SequencerEvent e) { add("index", e); }
		@Override public void onTick(SequencerEvent e) { add("tick", e); }
	}
}
