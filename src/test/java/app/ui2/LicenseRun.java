package app.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Shows the licence agreement as the start-up check does, from the working directory it is run in,
 * presses the button named by the first argument in the dialog that comes up, and prints the
 * answer and the text the dialog showed.
 */
public class LicenseRun {

	public static void main(String[] args) throws Exception {
		String press = args[0];
		StringBuilder shown = new StringBuilder();
		// showLicense blocks the main thread until answered, so a second thread watches the
		// windows every 100 ms and answers them.
		Thread presser = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing()) continue;
					// Text is gathered on every pass, so a dialog that stays up is recorded more
					// than once. The tests only check what it contains.
					collect(w, shown);
					JOptionPane pane = find(w, JOptionPane.class);
					// A message pane is closed with OK rather than by its named button. This is
					// how the missing-file report is dismissed.
					if (pane != null) {
						pane.setValue(JOptionPane.OK_OPTION);
						w.setVisible(false);
						continue;
					}
					for (AbstractButton b : buttons(w))
						if (b.isShowing() && b.getText().trim().equals(press)) b.doClick();
				}
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		// As a daemon thread, the watcher does not keep the process alive on its own.
		presser.setDaemon(true);
		presser.start();
		boolean accepted = new LicenseDialog(null).showLicense();
		System.out.println("accepted=" + accepted);
		System.out.println(shown);
		// Exiting ends the Swing threads, which would otherwise keep the process running after the
		// answer is printed.
		System.exit(0);
	}

	private static void collect(Component c, StringBuilder text) {
		if (c instanceof JOptionPane) text.append(((JOptionPane) c).getMessage()).append('\n');
		if (c instanceof JTextComponent) text.append(((JTextComponent) c).getText()).append('\n');
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) collect(child, text);
	}

	private static java.util.List<AbstractButton> buttons(Component c) {
		java.util.List<AbstractButton> found = new java.util.ArrayList<AbstractButton>();
		// Buttons without text are left out, so trimming their text cannot meet a null.
		if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null) found.add((AbstractButton) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) found.addAll(buttons(child));
		return found;
	}

	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		return null;
	}
}
