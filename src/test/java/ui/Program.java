package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.PlaybackController;
import app.dance.GameSession;
import app.profile.ItemManager;
import app.ui4.GlassPane;
import app.ui4.ScreenBed;
import ipas.MainFrame;

/**
 * The program's core as its own tests start it: a copy of the shipped data folder as the working
 * directory, the main frame and the PlaybackController, which builds the overlays. Notices shown
 * with JOptionPane are noted and closed; the program's own MessageDialogs are left to the test.
 */
final class Program {

	final File dir;
	final MainFrame frame;
	final PlaybackController controller;
	final ItemManager items = new ItemManager();
	final List<String> notices = new Vector<String>();
	private final String oldUserDir = System.getProperty("user.dir");
	private volatile boolean watching = true;

	Program() throws Exception {
		dir = ScreenBed.copyData("ipas-ui");
		System.setProperty("user.dir", dir.getPath());
		Thread closer = new Thread(this::closeNotices, "notice closer");
		closer.setDaemon(true);
		closer.start();
		frame = new MainFrame();
		controller = new PlaybackController(frame, new GlassPane(frame), items, new GameSession());
		edt(() -> frame.setBounds(100, 100, 1024, 768));
	}

	void close() {
		watching = false;
		System.setProperty("user.dir", oldUserDir);
		frame.dispose();
	}

	static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(50);
	}

	/** A mono 16-bit WAV of a 440 Hz tone. */
	static File wav(File file, double seconds) throws IOException {
		file.getParentFile().mkdirs();
		AudioFormat format = new AudioFormat(22050f, 16, 1, true, false);
		int frames = (int) (22050 * seconds);
		byte[] data = new byte[frames * 2];
		for (int i = 0; i < frames; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 22050.0));
			data[2 * i] = (byte) s;
			data[2 * i + 1] = (byte) (s >> 8);
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	static File png(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The components of the given type under the container, in the order they were added. */
	static <T> List<T> find(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) find(child, type, found);
		return found;
	}

	static <T> List<T> find(Component c, Class<T> type) {
		return find(c, type, new Vector<T>());
	}

	/** The texts of the labelled buttons the user can see in the window. */
	static List<String> buttonTexts(Window w) {
		List<String> texts = new Vector<String>();
		for (AbstractButton b : find(w, AbstractButton.class))
			if (b.isVisible() && b.getText() != null && b.getText().length() > 0) texts.add(b.getText());
		return texts;
	}

	private void closeNotices() {
		List<Window> closed = new Vector<Window>();
		while (watching) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing() || closed.contains(w)) continue;
				List<JOptionPane> panes = find(w, JOptionPane.class);
				if (panes.isEmpty()) continue;
				closed.add(w);
				notices.add(String.valueOf(panes.get(0).getMessage()));
				SwingUtilities.invokeLater(() -> panes.get(0).setValue(JOptionPane.CLOSED_OPTION));
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
