package activation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's Swing pages as a user would: on the event thread, by their components,
 * while a watcher answers the message dialogs they show (the first button) and keeps their texts.
 */
public final class Ui implements AutoCloseable {

	public interface Action {
		void run() throws Exception;
	}

	/** Texts of the dialogs shown so far. */
	public final List<String> dialogs = new Vector<String>();
	private final Class<?>[] alsoClose;
	private volatile boolean watching = true;

	/** Starts answering message dialogs, and closing the dialogs of the given types. */
	public Ui(Class<?>... alsoClose) {
		this.alsoClose = alsoClose;
		// A daemon thread, so a watcher left running never keeps the JVM alive.
		Thread watcher = new Thread(this::watch, "dialog answerer");
		watcher.setDaemon(true);
		watcher.start();
	}

	private void watch() {
		while (watching) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing()) continue;
				JOptionPane pane = find(w, JOptionPane.class, null);
				boolean close = pane != null;
				for (Class<?> type : alsoClose) close |= type.isInstance(w);
				if (!close) continue;
				// a dialog just shown is left to enter its modal loop before it is closed
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				// A dialog closed during the pause is skipped, so its text is not recorded.
				if (!w.isShowing()) continue;
				StringBuilder text = new StringBuilder();
				collect(w, text);
				dialogs.add(text.toString());
				// Value 0 selects the first option, as if its first button were pressed.
				if (pane != null) pane.setValue(Integer.valueOf(0));
				w.setVisible(false);
			}
			try { Thread.sleep(50); } catch (InterruptedException e) { return; }
		}
	}

	/** Waits until a dialog holding the text was shown; returns its text. */
	public String awaitDialog(String part) throws InterruptedException {
		// 300 rounds of 50 ms: about 15 seconds before failing.
		for (int i = 0; i < 300; i++) {
			// A copy is searched, so the watcher can add meanwhile.
			for (String d : dialogs.toArray(new String[0]))
				if (d.contains(part)) return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with \"" + part + "\" among " + dialogs);
	}

	public boolean shown(String part) {
		for (String d : dialogs.toArray(new String[0]))
			if (d.contains(part)) return true;
		return false;
	}

	@Override
	public void close() {
		watching = false;
	}

	/** Runs the action on the event thread and waits for it. */
	public static void edt(Action action) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			// Exceptions are carried back and rethrown on the calling thread, so the test fails
			// there.
			try { action.run(); } catch (Exception e) { failure[0] = e; }
		});
		if (failure[0] != null) throw failure[0];
	}

	/** Clicks the button holding the text, on the event thread, without waiting for what it opens. */
	public static void click(Container in, String text) {
		AbstractButton button = find(in, AbstractButton.class, text);
		if (button == null) throw new AssertionError("no button \"" + text + "\"");
		// invokeLater, so a modal dialog the click opens cannot block the test thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to about 15 seconds; the condition is checked once more after the last
		// sleep.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
	}

	/** The named field of the object (the page's own widgets and state). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object of, String name) throws Exception {
		// Superclasses are searched too; a field in the subclass hides one of the same name above
		// it.
		for (Class<?> c = of.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(of);
			} catch (NoSuchFieldException e) { }
		}
		throw new NoSuchFieldException(name);
	}

	/** The first component of the type, with the text if one is given. */
	public static <T> T find(Component c, Class<T> type, String text) {
		// Depth first; the text must match exactly, spaces included.
		if (type.isInstance(c) && (text == null || text.equals(textOf(c)))) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) return found;
			}
		return null;
	}

	private static String textOf(Component c) {
		if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
		if (c instanceof JLabel) return ((JLabel) c).getText();
		if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
		return null;
	}

	private static void collect(Component c, StringBuilder text) {
		if (c instanceof JOptionPane) text.append(((JOptionPane) c).getMessage()).append('\n');
		String t = textOf(c);
		if (t != null) text.append(t).append('\n');
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) collect(child, text);
	}
}
