package app.lesson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.util.IniFile;

/** The firewall and proxy settings dialog over the [Firewall] section of the settings. */
class FirewallDialogTest {
	@TempDir
	File dir;
	File file;
	FirewallDialog dialog;

	@BeforeEach
	void setUp() throws Exception {
		file = new File(dir, "settings.ini");
		LocalFtpServer.write(file, "[Firewall]\nEnable=true\nHost=proxy.school\nUser=lab\nPassword=pw\nPort=8080\nType=SOCKS5\n");
		// The dialog is built on the EDT, as Swing components must be.
		SwingUtilities.invokeAndWait(() -> dialog = new FirewallDialog(null, new IniFile(file.getPath())));
	}

	/** Waits for the next message box, answers it and returns its text. */
	static String answerMessage() throws Exception {
		// This polls up to 100 times at 100 ms, about ten seconds, and returns null if no message
		// box appears.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					String text = String.valueOf(pane.getMessage());
					// Setting the value closes the box as pressing OK would.
					SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
					return text;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	void savesTheEditedSettings() throws Exception {
		assertEquals("proxy.school", dialog.hostField.getText());
		assertEquals("SOCKS5", dialog.typeCombo.getSelectedItem());
		SwingUtilities.invokeAndWait(() -> {
			dialog.portField.setText("0081");
			dialog.userField.setText("teacher");
		});
		// invokeLater, not invokeAndWait, because the click opens modal message boxes that hold
		// the EDT until answerMessage answers them.
		SwingUtilities.invokeLater(() -> dialog.saveButton.doClick());

		String first = answerMessage();
		assertNotNull(first);
		assertTrue(first.contains("restart"), first);
		assertTrue(answerMessage().startsWith("Restart the program"));
		IniFile saved = new IniFile(file.getPath());
		// "0081" is saved as "81", so the port goes through a number before it is stored.
		assertEquals("81", saved.getString("Firewall", "Port", null));
		assertEquals("teacher", saved.getString("Firewall", "User", null));
	}

	@Test
	void incompleteSettingsAreNotSaved() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			dialog.hostField.setText("");
			dialog.portField.setText("21");
		});
		SwingUtilities.invokeLater(() -> dialog.saveButton.doClick());

		// An empty host stops the save, so the file keeps its old host and port.
		assertEquals("Unable to save changes.\nNot all fields have been completed.", answerMessage());
		IniFile saved = new IniFile(file.getPath());
		assertEquals("proxy.school", saved.getString("Firewall", "Host", null));
		assertEquals("8080", saved.getString("Firewall", "Port", null));
	}
}
