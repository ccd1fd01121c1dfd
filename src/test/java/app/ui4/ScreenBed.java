package app.ui4;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import app.PlaybackController;
import app.context.ScriptRunner;
import app.dance.GameSession;
import app.profile.ItemManager;
import app.ui2.ScriptFile;
import ipas.MainFrame;
import ui.beans.LayeredLabel;

/**
 * The program's main window as the start builds it (IPas.frame), run from a copy of the
 * shipped data folder in a temporary working directory. Scripts run through ScriptRunner as the
 * main window runs them. Every dialog that comes up is noted with its texts and closed, a question
 * with its first button, unless the test asked to keep it.
 */
public final class ScreenBed {

	public final File dir;
	public final MainFrame frame;
	public final PlaybackController controller;
	public final List<String> dialogs = new Vector<String>();
	/** The window's own profiles and session, which its scripts run with. */
	public final ItemManager items;
	public final GameSession session;
	/** The answer given to a question dialog. */
	public volatile int answer = JOptionPane.CLOSED_OPTION;
	/** Dialogs whose title or text contains one of these stay open for the test. */
	public final List<String> keepOpen = new Vector<String>();
	/**
	 * Put back by close.
	 */
	private final String oldUserDir = System.getProperty("user.dir");
	/**
	 * Read by the watcher thread and cleared by close on another.
	 */
	private volatile boolean watching = true;
	/**
	 * Dialogs already noted whose close is still waiting for the event thread, so none is noted
	 * twice; each is removed once closed and can be noted again if shown again.
	 */
	private final java.util.Set<Window> handled = java.util.Collections.synchronizedSet(new java.util.HashSet<Window>());

	/** Copies data/ into a new working directory, adds the given name/text files, then builds the window. */
	public ScreenBed(String... extraFiles) throws Exception {
		// A folder name with capitals, as user folders often have.
		dir = copyData("Screens");
		// Name and text come in pairs; an odd last name is ignored.
		for (int i = 0; i + 1 < extraFiles.length; i += 2) write(extraFiles[i], extraFiles[i + 1]);
		// Set before the window is built and put back by close.
		System.setProperty("user.dir", dir.getPath());
		Thread watcher = new Thread(this::answerDialogs, "dialog answerer");
		// A daemon, so the watcher does not keep the JVM running after the tests.
		watcher.setDaemon(true);
		watcher.start();
		MainFrame[] built = new MainFrame[1];
		// Built on the event thread; the array carries the result out of the lambda.
		SwingUtilities.invokeAndWait(() -> built[0] = ipas.IPas.frame());
		frame = built[0];
		controller = find(frame, LogoPanel.class).context;
		// Private fields of MainFrame read by name; a renamed field fails here with
		// NoSuchFieldException.
		items = (ItemManager) field("sessionModel");
		session = (GameSession) field("settings");
		// The shipped skin, which the window loaded, handed to its panels as a SKIN command hands it on.
		SwingUtilities.invokeAndWait(controller::notifyClosing);
	}

	private Object field(String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = MainFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(frame);
	}

	/** A new temporary working directory holding a copy of the shipped data folder. */
	public static File copyData(String prefix) throws IOException {
		File dir = Files.createTempDirectory(prefix).toFile();
		// Resolved in the constructor before user.dir is changed.
		Path data = Paths.get("data").toAbsolutePath();
		try (Stream<Path> all = Files.walk(data)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path to = dir.toPath().resolve(data.relativize(p).toString());
				// Files.walk gives a folder before what it holds, so each folder exists before its
				// files are copied.
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return dir;
	}

	/** Points the microphone stand-in at a new 44.1 kHz WAV file: the tone for toneSeconds, then silence up to totalSeconds. */
	public static File mic(File file, double hz, int amplitude, double toneSeconds, double totalSeconds) throws IOException {
		int rate = 44100;
		// 16-bit mono takes 2 bytes a frame: 1.5 s is 66150 frames, 132300 bytes. Frames past the
		// tone stay zero, which is the silence.
		byte[] pcm = new byte[(int) (rate * totalSeconds) * 2];
		for (int i = 0; i < (int) (rate * toneSeconds); i++) {
			short s = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / rate));
			// Low byte first, matching the little-endian format below.
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false),
				pcm.length / 2), AudioFileFormat.Type.WAVE, file);
		System.setProperty("stub.sound.mic", file.getPath());
		return file;
	}

	/** Writes a score: one A4 on track 1, half a second at 120 bpm, then a second's rest. */
	public static void score(File file) throws Exception {
		// 480 ticks a quarter at the default 120 bpm: the note's 480 ticks last half a second and
		// the last event at 1440 ends 1.5 s in.
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		// Track 0 is left empty so the note sits on track 1.
		seq.createTrack();
		Track part = seq.createTrack();
		part.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 90), 0));
		part.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 480));
		part.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 100), 1440));
		// Type 1, the MIDI file type that holds several tracks.
		MidiSystem.write(seq, 1, file);
	}

	public File write(String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * The window-open step up to its licence checks: it attaches the window's controller listener,
	 * then runs the checks and starts the start-up timer, which the tests leave out.
	 */
	public void windowOpened() throws ReflectiveOperationException {
		controller.addListenerLogged((app.SequencerListener) field("crewListener"), "Theater");
	}

	/** Shows the window as the start shows it, without its window-open step (see windowOpened). */
	public void show() throws Exception {
		// Drops only the main window's WINDOW_OPENED; every other event passes on.
		java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().push(new java.awt.EventQueue() {
			@Override protected void dispatchEvent(java.awt.AWTEvent e) {
				if (e.getID() != java.awt.event.WindowEvent.WINDOW_OPENED || e.getSource() != frame) super.dispatchEvent(e);
			}
		});
		onEdt(() -> frame.setVisible(true));
	}

	/** Loads the script's commands, after its SCRIPT line, as the main window loads a script, and starts it. */
	public ScriptRunner run(String name, String text) throws Exception {
		// The SCRIPT line is put in front, so callers give only the steps.
		File script = write("lessons/" + name + ".scp", "script: SCRIPT=" + name + "/ID=1\n" + text);
		ScriptRunner runner = new ScriptRunner(frame, controller, items, session);
		runner.loadScript(new ScriptFile(script.getPath()));
		runner.startPlayback();
		return runner;
	}

	public void close() {
		watching = false;
		System.setProperty("user.dir", oldUserDir);
		// The watcher ends at its next pass.
		frame.dispose();
	}

	/** Waits until a dialog held the given text; returns the dialog's text. */
	public String awaitDialog(String part) throws InterruptedException {
		// 200 tries 50 ms apart, about 10 seconds.
		for (int i = 0; i < 200; i++) {
			// A copy, since the watcher adds to the list meanwhile.
			for (String d : dialogs.toArray(new String[0]))
				if (d.contains(part)) return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with \"" + part + "\" among " + dialogs);
	}

	/** Waits until a component of the type is in the main window or shows in a dialog; returns it. */
	public <T extends Component> T await(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			T found = find(frame, type);
			if (found != null) return found;
			for (Window w : Window.getWindows()) {
				found = find(w, type);
				// Other windows count only while showing, so a hidden dialog from an earlier test
				// is not returned.
				if (found != null && found.isShowing()) return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed; dialogs: " + dialogs);
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Ends without failing after about 10 seconds; callers assert afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
	}

	/** Runs the action on the event thread and waits for it. */
	public static void onEdt(Runnable action) throws Exception {
		// Must not be called on the event thread, where invokeAndWait throws; an action that opens
		// a modal dialog does not return until it closes.
		SwingUtilities.invokeAndWait(action);
	}

	/** Clicks the middle of the area of the component, as the user's mouse does. */
	public static void click(javax.swing.JComponent c, java.awt.Rectangle r) throws Exception {
		onEdt(() -> {
			// Press, release and click with the left button, one click, sent straight to the
			// component.
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, (int) r.getCenterX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1));
		});
	}

	public static AbstractButton button(Component root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (b.getText() != null && b.getText().trim().equals(text)) return b;
		throw new AssertionError("no button " + text);
	}

	public static <T> T find(Component c, Class<T> type) {
		List<T> found = all(c, type);
		// Depth first, the root itself first.
		return found.isEmpty() ? null : found.get(0);
	}

	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) found.addAll(all(child, type));
		return found;
	}

	public static String text(Component c) {
		StringBuilder text = new StringBuilder();
		collect(c, text);
		return text.toString();
	}

	private void answerDialogs() {
		while (watching) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing()) continue;
				String title = ((JDialog) w).getTitle();
				boolean keep = false;
				for (String k : keepOpen.toArray(new String[0]))
					keep |= (title + "\n" + text(w)).contains(k);
				if (keep) continue;
				if (handled.contains(w)) continue;
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				handled.add(w);
				dialogs.add(title + "\n" + text(w));
				JOptionPane pane = find(w, JOptionPane.class);
				// An option pane is answered by its value; other dialogs are closed without an
				// answer.
				if (pane != null) pane.setValue(answer);
				// Closed on the event thread, which a modal dialog may be holding. An option pane's
				// dialog is disposed by the call that showed it; a second dispose from here can drop
				// that call's own dispose request and leave the showing thread waiting.
				SwingUtilities.invokeLater(() -> {
					w.setVisible(false);
					if (pane == null) w.dispose();
					handled.remove(w);
				});
			}
			try { Thread.sleep(50); } catch (InterruptedException e) { return; }
		}
	}

	private static void collect(Component c, StringBuilder text) {
		// Appended through String.valueOf, so a message that is not text appears as its toString.
		if (c instanceof JOptionPane) text.append(((JOptionPane) c).getMessage()).append('\n');
		if (c instanceof JLabel && ((JLabel) c).getText() != null) text.append(((JLabel) c).getText()).append('\n');
		if (c instanceof JTextComponent) text.append(((JTextComponent) c).getText()).append('\n');
		if (c instanceof LayeredLabel && ((LayeredLabel) c).getText() != null) text.append(((LayeredLabel) c).getText()).append('\n');
		if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null) text.append(((AbstractButton) c).getText()).append('\n');
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) collect(child, text);
	}
}
