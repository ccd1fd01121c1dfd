package accountpicker;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import account.setup.Online3D;
import activation.Ui;
import app.model.FtpJobManager;
import app.util.IniFile;

/**
 * Picking the online account to download drills from: the user's own accounts from the settings,
 * with new ones added through the new-account dialog and kept in the settings.
 */
class AccountPickerTest {
	@TempDir
	File tmp;
	Online3D online;

	@AfterEach
	void tearDown() {
		online.close();
	}

	@Test
	void anAddedAccountIsKeptAndPicked() throws Exception {
		online = new Online3D(tmp);
		File settingsFile = new File(tmp, "settings.ini");
		IniFile settings = new IniFile(settingsFile.getPath());
		// The settings start with one home account, which the picker selects first.
		settings.setString("Accounts", "home1", "ABC1.Lincoln");
		FtpJobManager manager = online.startManager(settings);
		List<String> outcome = new Vector<String>();
		// A one-element array lets the event-thread lambda hand the picker back to the test
		// thread.
		AccountPicker[] picker = new AccountPicker[1];
		Ui.edt(() -> {
			picker[0] = new AccountPicker(null, manager);
			picker[0].setCallback(e -> outcome.add(e.getActionCommand()));
		});
		assertEquals("ABC1.Lincoln", picker[0].getSelectedAccount().getKey());

		// The dialog is modal, so it is opened with invokeLater; an invokeAndWait here would block
		// until it closed.
		SwingUtilities.invokeLater(() -> picker[0].onAdd(null));
		Ui.await(() -> dialogShown() != null);
		NewAccountDialog dialog = dialogShown();
		Ui.edt(() -> {
			((JTextField) Ui.field(dialog, "codeField")).setText(" 1234 ");
			((JTextField) Ui.field(dialog, "nameField")).setText("Central");
			((JButton) Ui.field(dialog, "okButton")).doClick();
		});
		// The account is added after the dialog closes, so the list growing to two is awaited.
		Ui.await(() -> picker[0].getAccounts().size() == 2);

		Ui.edt(() -> {
			JTable table = Ui.field(picker[0], "accountTable");
			table.changeSelection(1, 0, false, false);
			picker[0].passButton.doClick();
		});
		assertEquals(List.of("AccountPicker Passed"), outcome);
		assertEquals("1234.Central", picker[0].getSelectedAccount().getKey());
		assertFalse(picker[0].getSelectedAccount().isHome());
		// An added account is stored as a guest entry, not as a home entry.
		assertEquals("1234.Central", settings.getString("Accounts", "guest1", null));
	}

	private static NewAccountDialog dialogShown() {
		// Only a showing dialog counts, so a hidden one left by an earlier test is skipped.
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof NewAccountDialog && w.isShowing()) return (NewAccountDialog) w;
		return null;
	}
}
