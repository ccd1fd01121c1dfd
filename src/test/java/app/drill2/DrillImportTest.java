package app.drill2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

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

		host.answer = JOptionPane.YES_OPTION;
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		SwingUtilities.invokeAndWait(DrillHost.button(panel, "Delete")::doClick);
		assertTrue(host.dialogs.stream().anyMatch(d -> d.contains("delete the drill \nopener.3dj")), host.dialogs.toString());
		assertFalse(folder.exists());
		assertEquals(0, list.getModel().getSize());
	}
}
