package accountpicker;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
 * Downloading drills (3D_DOWNLOAD_DRILL) from the server that the shipped site settings name:
 * connect, open the account, sign on, tick a drill of the account's list, a drill and a drill
 * package, and download them; they are installed into the lessons folder.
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
	void tickedDrillsAreDownloadedAndInstalledIntoTheLessons() throws Exception {
		File drill = new DrillFileWriter().fileInfo(false).preferences("Opener").grid("UNIT 1 0")
				.cast(1, "A", "Ann").page(1, 0f, 0f, 'A').save(new File(tmp, "opener.3dj"));
		File closer = new DrillFileWriter().fileInfo(false).preferences("Closer").grid("UNIT 1 0")
				.cast(1, "A", "Ann").page(1, 0f, 0f, 'A').save(new File(tmp, "closer.3dj"));
		// The package is a zip holding a drill and a notes file; both must arrive in the installed
		// folder.
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(pack)) {
			zip.putNextEntry(new ZipEntry("closer.3dj"));
			zip.write(Files.readAllBytes(closer.toPath()));
			zip.putNextEntry(new ZipEntry("notes.txt"));
			zip.write("Closer notes".getBytes());
		}
		// The plain drill and the package are offered under the names the table lists.
		offer("opener.3dj", Files.readAllBytes(drill.toPath()));
		offer("closer.3dz", pack.toByteArray());
		// The home account must be in the settings before the page opens, so the picker offers it.
		host.controller.getSettings().getPrefStore().setString("Accounts", "home1", "ABC1.Lincoln");

		try (Ui ui = new Ui()) {
			ScriptRunner runner = host.run(host.write("lessons/get.scp",
					"get:SCRIPT=Get/ID=1\ndownload:3D_DOWNLOAD_DRILL\n"));
			Ui.await(() -> Ui.find(runner.getPlayback(), DrillDownloaderPanel.class, null) != null);
			DrillDownloaderPanel panel = Ui.find(runner.getPlayback(), DrillDownloaderPanel.class, null);

			// The text must match exactly, spaces included.
			Ui.click(panel, "  Connect  ");
			Ui.await(() -> isShowing(Ui.find(panel, JButton.class, "Open")));
			Ui.click(panel, "Open");
			Ui.await(() -> isShowing(Ui.find(panel, JButton.class, "Sign On")));
			JButton logOn = Ui.find(panel, JButton.class, "Sign On");
			// The sign-on dialog is taken from the button's listener, so its fields can be filled
			// before the click.
			SignOnDialog signOn = Ui.field(logOn.getActionListeners()[0], "dialog");
			Ui.edt(() -> {
				((JRadioButton) Ui.field(signOn, "accountRadio")).doClick();
				((JTextField) Ui.field(signOn, "userNameField")).setText("section");
				((JPasswordField) Ui.field(signOn, "passwordField")).setText("horns");
				logOn.doClick();
			});
			JTable drills = Ui.field(panel, "drillTable");
			Ui.await(drills::isShowing);
			// Both offered files are listed; column 4 holds the download tick boxes.
			assertEquals(2, drills.getRowCount());
			assertEquals("Download", drills.getColumnName(4));
			Ui.edt(() -> {
				drills.setValueAt(Boolean.TRUE, 0, 4);
				drills.setValueAt(Boolean.TRUE, 1, 4);
				((JButton) Ui.field(panel, "downloadButton")).doClick();
			});

			// The success dialog is answered by the watcher; the page then closes itself.
			ui.awaitDialog("successfully installed");
			Ui.await(() -> !panel.isShowing());
		}
		File opener = installed("+ABC1.Opener");
		// The single drill is installed as "drill.3dj" in its own folder, with a viewer script
		// beside it.
		assertArrayEquals(Files.readAllBytes(drill.toPath()), Files.readAllBytes(new File(opener, "drill.3dj").toPath()));
		assertTrue(new File(opener, "viewer.scp").isFile());
		File closing = installed("+ABC1.Closer");
		// The packaged drill is renamed to "drill.3dj" too, and its other entries are unpacked
		// unchanged.
		assertArrayEquals(Files.readAllBytes(closer.toPath()), Files.readAllBytes(new File(closing, "drill.3dj").toPath()));
		assertEquals("Closer notes", Files.readString(new File(closing, "notes.txt").toPath()));
	}

	/** Puts the drill file in the account with its file information record, as an upload leaves them. */
	private static void offer(String name, byte[] content) throws Exception {
		String account = Online3D.ROOT + "/ABC1.Lincoln/";
		// The file information record is written before the drill itself.
		online.server.putZipped(account + name + ".sem", ("[Properties]\nownersOriginalName=" + name
				+ "\nownersSanatizedName=" + name + "\nDesc=" + name + "\nVer=1\n").getBytes());
		online.server.putZipped(account + name, content);
	}

	/** The lessons folder the drill was installed into. */
	private static File installed(String prefix) throws Exception {
		// The walk is closed by the try so its directory handles are released.
		try (Stream<java.nio.file.Path> all = Files.walk(new File(host.dir, "lessons").toPath())) {
			return all.map(java.nio.file.Path::toFile).filter(f -> f.getName().startsWith(prefix)).findFirst()
					.orElseThrow(() -> new AssertionError(prefix + " not installed"));
		}
	}

	private static boolean isShowing(java.awt.Component c) {
		return c != null && c.isShowing();
	}
}
