package activation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import account.setup.Online3D;
import app.PlaybackController;
import app.context.ScriptRunner;
import app.dance.GameSession;
import app.profile.ItemManager;
import app.ui2.ScriptFile;
import app.ui4.GlassPane;
import app.ui4.ScreenBed;
import ipas.MainFrame;

/**
 * The program's core as it starts from a copy of the shipped data folder in a temporary working
 * directory, whose shipped site settings point at the local 3D online service.
 */
public final class Host implements AutoCloseable {
	public final File dir;
	public final MainFrame frame;
	public final PlaybackController controller;
	/** Texts of the dialogs the start showed (answered with their first button). */
	public final java.util.List<String> startupDialogs;
	public final ItemManager items = new ItemManager();
	public final GameSession session = new GameSession();
	private final javax.swing.JFrame window = new javax.swing.JFrame();
	private ScriptRunner runner;
	private final String oldUserDir = System.getProperty("user.dir");

	public Host(Online3D online) throws Exception {
		// Each host works on its own copy of the shipped data, so tests never change the shipped
		// files.
		dir = ScreenBed.copyData("ipas");
		// Relative paths in the program resolve against the copy; close() restores the old value.
		System.setProperty("user.dir", dir.getPath());
		System.setProperty("stub.printer.dir", new File(dir, "printer").getPath());
		// Any JDialog shown while the program starts is closed and its text kept in
		// startupDialogs.
		try (Ui startup = new Ui(javax.swing.JDialog.class)) {
			frame = new MainFrame();
			controller = new PlaybackController(frame, new GlassPane(frame), items, session);
			startupDialogs = startup.dialogs;
		}
	}

	/** Loads the script file and starts it in a shown window, as MainFrame.startScript does. */
	public ScriptRunner run(File script) throws Exception {
		// Only one runner plays at a time; the previous one's notifier is shut down first.
		if (runner != null) runner.getNotifier().shutdown();
		runner = new ScriptRunner(frame, controller, items, session);
		runner.loadScript(new ScriptFile(script.getPath()));
		Ui.edt(() -> {
			// The playback is shown in a window, so its components report isShowing.
			window.setContentPane(runner.getPlayback());
			window.setSize(800, 600);
			window.setVisible(true);
		});
		runner.startPlayback();
		return runner;
	}

	/** The pages the printer stand-in has printed so far. */
	public File[] printedPages() {
		File[] pages = new File(dir, "printer").listFiles();
		// listFiles returns null while nothing has been printed and the folder is missing.
		return pages == null ? new File[0] : pages;
	}

	public File write(String name, String text) throws IOException {
		File f = new File(dir, name);
		// Parent folders are made, so scripts can go into new lesson folders.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Override
	public void close() {
		if (runner != null) runner.getNotifier().shutdown();
		System.setProperty("user.dir", oldUserDir);
		window.dispose();
		frame.dispose();
	}
}
