package accountpicker;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import account.setup.DrillDownloaderPanel;
import account.setup.Online3D;
import activation.Host;
import activation.Ui;
import app.context.ScriptRunner;
import app.drill.DrillFileWriter;
import app.signon.SignOnDialog;

/**
 * Downloading drills (3D_DOWNLOAD_DRILL): connect, pick the account, sign on, tick a drill of the
 * account's list and download it; the drill is installed into the lessons folder.
 */
class DrillDownloadTest {
	@TempDir
	static File tmp;
	static Online3D online;
	static Host host;

	@BeforeAll
	static void start() throws Exception {
		online = new Online3D(tmp);
		online.addAccount("ABC1.Lincoln", "[:Section]\npwd=horns\nlvl=1\nr=*\n");
		host = new Host(online);
	}

	@AfterAll
	static void stop() {
		host.close();
		online.close();
	}

	@Test
	void aTickedDrillIsDownloadedAndInstalledIntoTheLessons() throws Exception {
		File drill = new DrillFileWriter().fileInfo(false).preferences("Opener").grid("UNIT 1 0")
				.cast(1, "A", "Ann").page(1, 0f, 0f, 'A').save(new File(tmp, "opener.3dj"));
		String account = Online3D.ROOT + "/ABC1.Lincoln/";
		online.server.putZipped(account + "opener.3dj.sem", ("[Properties]\nownersOriginalName=opener.3dj\n"
				+ "ownersSanatizedName=opener.3dj\nDesc=Opener\nVer=1\n").getBytes());
		online.server.putZipped(account + "opener.3dj", Files.readAllBytes(drill.toPath()));
		host.controller.getSettings().getPrefStore().setString("Accounts", "home1", "ABC1.Lincoln");

		try (Ui ui = new Ui()) {
			ScriptRunner runner = host.run(host.write("lessons/get.scp",
					"get:SCRIPT=Get/ID=1\ndownload:3D_DOWNLOAD_DRILL\n"));
			Ui.await(() -> Ui.find(runner.getPlayback(), DrillDownloaderPanel.class, null) != null);
			DrillDownloaderPanel panel = Ui.find(runner.getPlayback(), DrillDownloaderPanel.class, null);

			Ui.click(panel, "  Connect  ");
			Ui.await(() -> isShowing(Ui.find(panel, JButton.class, "!AccountPicker.5!")));
			Ui.click(panel, "!AccountPicker.5!");
			Ui.await(() -> isShowing(Ui.find(panel, JButton.class, "!SignOnDialog.15!")));
			JButton logOn = Ui.find(panel, JButton.class, "!SignOnDialog.15!");
			SignOnDialog signOn = Ui.field(logOn.getActionListeners()[0], "dialog");
			Ui.edt(() -> {
				((JRadioButton) Ui.field(signOn, "accountRadio")).doClick();
				((JTextField) Ui.field(signOn, "userNameField")).setText("section");
				((JPasswordField) Ui.field(signOn, "passwordField")).setText("horns");
				logOn.doClick();
			});
			JTable drills = Ui.field(panel, "drillTable");
			Ui.await(drills::isShowing);
			assertEquals(1, drills.getRowCount());
			assertEquals("opener.3dj", drills.getValueAt(0, 0));
			Ui.edt(() -> {
				drills.setValueAt(Boolean.TRUE, 0, 4);
				((JButton) Ui.field(panel, "downloadButton")).doClick();
			});

			ui.awaitDialog("successfully installed");
			Ui.await(() -> !panel.isShowing());
		}
		File installed;
		try (Stream<java.nio.file.Path> all = Files.walk(new File(host.dir, "lessons").toPath())) {
			installed = all.map(java.nio.file.Path::toFile).filter(f -> f.getName().equals("drill.3dj"))
					.findFirst().orElseThrow();
		}
		String folder = installed.getParentFile().getName();
		assertTrue(folder.startsWith("+ABC1.Opener") && folder.endsWith("opener"), folder);
		assertArrayEquals(Files.readAllBytes(drill.toPath()), Files.readAllBytes(installed.toPath()));
		assertTrue(new File(installed.getParentFile(), "viewer.scp").isFile());
	}

	private static boolean isShowing(java.awt.Component c) {
		return c != null && c.isShowing();
	}
}
