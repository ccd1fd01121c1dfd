package app.drill2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import activity.CommandBase;
import app.PlaybackController;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.context.ScriptRunner;
import app.dance.GameSession;
import app.profile.ItemManager;
import app.ui2.ScriptFile;
import app.ui4.GlassPane;
import app.ui4.ScreenBed;
import ipas.MainFrame;

/**
 * The program's core started from a copy of the shipped data folder in a temporary working
 * directory, running scripts as MainFrame does and answering the dialogs they show.
 */
final class DrillHost {
	final File dir;
	final MainFrame frame;
	final ItemManager items = new ItemManager();
	final GameSession session = new GameSession();
	final PlaybackController controller;
	/** Texts of the dialogs shown, and of the script errors reported, since the script's start. */
	final List<String> dialogs = new Vector<String>();
	/** What an option dialog is answered with; a file chooser picks {@link #choose}. */
	volatile Object answer = JOptionPane.CLOSED_OPTION;
	volatile File choose;
	ScriptRunner runner;
	private final JFrame window = new JFrame();
	/**
	 * Taken before the constructor points user.dir at the copy; close puts it back.
	 */
	private final String oldUserDir = System.getProperty("user.dir");
	private volatile boolean watching = true;

	DrillHost() throws IOException {
		dir = ScreenBed.copyData("ipas");
		System.setProperty("user.dir", dir.getPath());
		// The answerer starts before MainFrame is built, so dialogs shown while it is built are
		// answered too. As a daemon it never keeps the JVM alive.
		Thread watcher = new Thread(this::answerDialogs, "dialog answerer");
		watcher.setDaemon(true);
		watcher.start();
		frame = new MainFrame();
		controller = new PlaybackController(frame, new GlassPane(frame), items, session);
	}

	/**
	 * Writes the text as UTF-8 under the copy, creating folders as needed.
	 */
	File write(String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Zips name/content pairs; a File content is stored with its bytes. */
	File zip(String name, Object... entries) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// Entries alternate name and content, so an odd count throws. Content must be a String
			// (UTF-8) or a File.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry((String) entries[i]));
				out.write(entries[i + 1] instanceof File ? Files.readAllBytes(((File) entries[i + 1]).toPath())
						: ((String) entries[i + 1]).getBytes("UTF-8"));
			}
		}
		return file;
	}

	/** Loads the script file and starts it in a shown window, as MainFrame.startScript does. */
	ScriptRunner run(File script) throws Exception {
		// Cleared per run, so a test sees only this script's dialogs and errors.
		dialogs.clear();
		runner = new ScriptRunner(frame, controller, items, session);
		runner.addObserver(new ScriptListener() {
			@Override public void onError(ScriptEvent e) { dialogs.add(e.getError()); }
		});
		try {
			runner.loadScript(new ScriptFile(script.getPath()));
		} catch (Exception e) {
			runner.getNotifier().shutdown();
			throw new AssertionError(dialogs.toString(), e);
		}
		// The window is shown on the event thread before playback starts.
		SwingUtilities.invokeAndWait(() -> {
			window.setContentPane(runner.getPlayback());
			window.setSize(800, 600);
			window.setVisible(true);
		});
		runner.startPlayback();
		return runner;
	}

	/** Waits until the step with the label is the active one. */
	CommandBase awaitStep(String label) throws InterruptedException {
		CommandBase step = runner.getNotifier().findStep(label);
		await(() -> runner.getNotifier().getActiveStep() == step && step.isActive());
		// If the wait ends without the step active, this fails with the dialogs seen so far.
		if (runner.getNotifier().getActiveStep() != step)
			throw new AssertionError("step " + label + " not reached; " + dialogs);
		return step;
	}

	/** Waits until a component of the type is shown in the script's window. */
	<T extends Component> T awaitShown(Class<T> type) throws InterruptedException {
		await(() -> find(runner.getPlayback(), type) != null);
		T found = find(runner.getPlayback(), type);
		if (found == null) throw new AssertionError(type.getSimpleName() + " not shown; " + dialogs);
		return found;
	}

	void close() {
		// The answerer stops after its current pass.
		watching = false;
		if (runner != null) runner.getNotifier().shutdown();
		System.setProperty("user.dir", oldUserDir);
		window.dispose();
		frame.dispose();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		ScreenBed.await(condition);
	}

	static <T> T find(Component c, Class<T> type) {
		return ScreenBed.find(c, type);
	}

	/** Finds the button whose text holds the part. */
	static AbstractButton button(Component c, String part) {
		// String.valueOf turns a null text into "null". The search is depth-first and returns the
		// first match in component order.
		if (c instanceof AbstractButton && String.valueOf(((AbstractButton) c).getText()).contains(part))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton found = button(child, part);
				if (found != null) return found;
			}
		return null;
	}

	/** Notes the texts of every dialog shown, then answers and closes it on the event thread. */
	private void answerDialogs() {
		while (watching) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing()) continue;
				// The pause lets a newly shown dialog settle before its text is noted.
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				dialogs.add(ScreenBed.text(w));
				try {
					SwingUtilities.invokeAndWait(() -> {
						JFileChooser chooser = find(w, JFileChooser.class);
						JOptionPane pane = find(w, JOptionPane.class);
						// A chooser is approved only when choose is set; otherwise the dialog is
						// just closed.
						if (chooser != null && choose != null) {
							chooser.setSelectedFile(choose);
							chooser.approveSelection();
						} else if (pane != null) {
							// With the default CLOSED_OPTION, an unanswered dialog reads as
							// closed.
							pane.setValue(answer);
						}
						// Every dialog is hidden and disposed, whatever it held.
						w.setVisible(false);
						w.dispose();
					});
				} catch (Exception e) {
					// Any failure here ends the answerer for the rest of this host's life.
					return;
				}
			}
			try { Thread.sleep(50); } catch (InterruptedException e) { return; }
		}
	}

}
