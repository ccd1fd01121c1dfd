package app.drill2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.drill.DrillFileWriter;
import app.perspective.DrillManagerPanel;

/** Job 1: the 3D_IMPORT_DRILL step imports drills into the drills folder and deletes them. */
class DrillImportTest {

	DrillHost host;

	@BeforeEach
	void start() throws Exception {
		host = new DrillHost();
	}

	@AfterEach
	void stop() {
		host.close();
	}

	/**
	 * Built under made/, outside the drills folder the import writes to.
	 */
	private File drill(String name, String title) throws IOException {
		return new DrillFileWriter().fileInfo(false).tempo(120).preferences(title)
				.grid("GRID 8 5 8 5 1 2 200 200 200", "BORD -50 -25 50 25 255 255 255", "UNIT 1 0")
				.cast(1, "A", "Ann").page(1, 0f, 0f, 'A').save(new File(host.dir, "made/" + name));
	}

	@Test
	void archiveAndProductionImportWithTheirFilesAndTheProductionsScriptRuns() throws Exception {
		// The archive carries its drill as show.3dj. After import it is stored as drill.3dj beside
		// a viewer.scp, and show.3dj is not kept.
		File archive = host.zip("show.3dz", "show.3dj", drill("show.3dj", "Show"), "package.ini", "[Package]\nName=Show\n",
				"cover.gif", "GIF89a");
		// The inner first.3dz is zipped to disk first, then stored by its bytes. The import
		// unpacks it into a first.3dj folder.
		File production = host.zip("spring.prod", "production.ini", "[Wizard]\nTitle=Spring\n3DZDrillFiles=first.3dz\n",
				"first.3dz", host.zip("first.3dz", "first.3dj", drill("first.3dj", "First")),
				"run.scp", "run:SCRIPT=Run/ID=2\nprod:3D_PRODUCTION=Spring\ndrill:3D_DRILL=first.3dj/NoPerformer\nwait:DELAY=0\n");
		host.run(host.write("lessons/manage.scp", "manage:SCRIPT=Manage/ID=1\nimport:3D_IMPORT_DRILL\n"));
		host.awaitStep("import");
		DrillManagerPanel panel = host.awaitShown(DrillManagerPanel.class);
		for (File f : new File[] {archive, production}) {
			// The answerer picks this file in the chooser that Import opens.
			host.choose = f;
			SwingUtilities.invokeAndWait(DrillHost.button(panel, "Import")::doClick);
		}
		JList list = DrillHost.find(panel, JList.class);
		assertEquals("show.3dz (imported)", list.getModel().getElementAt(0).toString());
		assertEquals("spring.prod (imported)", list.getModel().getElementAt(1).toString());

		File drills = new File(host.dir, "lessons/Acme 3D Java Activities");
		File show = new File(drills, "+imported.show.3dz");
		for (String name : new String[] {"drill.3dj", "viewer.scp", "package.ini", "cover.gif"})
			assertTrue(new File(show, name).isFile(), name);
		assertFalse(new File(show, "show.3dj").exists());
		File spring = new File(drills, "+imported.spring.prod");
		assertTrue(new File(spring, "production.ini").isFile());
		assertTrue(new File(spring, "first.3dj/first.3dj").isFile());
		assertFalse(new File(spring, "first.3dz").exists());

		// the production's own script finds its drill in the drill's folder
		host.run(new File(spring, "run.scp"));
		host.awaitStep("wait");
		Drill3DStep step = (Drill3DStep) host.runner.getNotifier().findStep("drill");
		assertEquals("First", step.getDrill().getDisplayName());
		assertTrue(step.isProductionIniFound());
		assertEquals("Spring", step.getTitle());
		assertEquals(new File(spring, "first.3dj/first.3dj").getPath(), new File(step.getDrillPaths()[0]).getPath());
	}

	@Test
	void importedDrillIsListedWithItsViewerAndCanBeDeleted() throws Exception {
		File drill = new DrillFileWriter().fileInfo(false).preferences("Opener").grid("UNIT 1")
				.cast(1, "A", "Ann").page(1, 0f, 0f, 'A').save(new File(host.dir, "opener.3dj"));
		host.run(host.write("lessons/manage.scp", "manage:SCRIPT=Manage/ID=1\nimport:3D_IMPORT_DRILL\n"));
		host.awaitStep("import");
		DrillManagerPanel panel = host.awaitShown(DrillManagerPanel.class);
		JList list = DrillHost.find(panel, JList.class);
		assertEquals(0, list.getModel().getSize());

		host.choose = drill;
		SwingUtilities.invokeAndWait(DrillHost.button(panel, "Import")::doClick);
		File folder = new File(host.dir, "lessons/Acme 3D Java Activities/+imported.opener.3dj");
		assertTrue(new File(folder, "drill.3dj").isFile());
		assertTrue(new File(folder, "viewer.scp").isFile());
		assertEquals(1, list.getModel().getSize());
		assertEquals("opener.3dj (imported)", list.getModel().getElementAt(0).toString());

		// Set before Delete so the confirmation is accepted.
		host.answer = JOptionPane.YES_OPTION;
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		SwingUtilities.invokeAndWait(DrillHost.button(panel, "Delete")::doClick);
		// The prompt puts a line break before the file name.
		assertTrue(host.dialogs.stream().anyMatch(d -> d.contains("delete the drill \nopener.3dj")), host.dialogs.toString());
		assertFalse(folder.exists());
		assertEquals(0, list.getModel().getSize());
	}
}
