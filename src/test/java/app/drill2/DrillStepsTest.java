package app.drill2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import activation.ActivationWizardPanel;
import app.drill.DrillFileWriter;
import app.profile.Profile;
import app.util.IniFile;

/**
 * Job 4: the production, drill name and performer steps pass what the drill step found on to the
 * script, and an unlicensed copy is refused a full-version tool.
 */
class DrillStepsTest {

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
	void stepsNameTheDrillAndPerformerAndAnUnlicensedCopyIsRefusedPrinting() throws Exception {
		File drill = new DrillFileWriter().fileInfo(false).tempo(120).preferences("Opener")
				.grid("GRID 8 5 8 5 1 2 200 200 200", "BORD -50 -25 50 25 255 255 255", "UNIT 1 0")
				.cast(1, "A", "Annabel", 2, "B", "Robert").page(1, -30f, 0f, 'A', 2, 30f, 0f, 'B')
				.save(new File(host.dir, "made/opener.3dj"));
		// the drill comes as a package
		host.zip("lessons/show/opener.3dz", "opener.3dj", drill, "package.ini", "[Package]\n");
		host.items.setSelectedItem(new Profile(host.items.getModel(), "Rob", "7", "pw", "S1"));
		// The refused print jumps to its Fail step, after, so skipped never runs.
		host.run(host.write("lessons/show/steps.scp", "steps:SCRIPT=Steps/ID=1\nprod:3D_PRODUCTION=Spring Show\n"
				+ "drill:3D_DRILL=opener.3dz/RememberTitleAsVar=SHOWN\ntitle:3D_DRILL_NAME=drill/Var=TITLE\n"
				+ "who:3D_PERFORMER=drill/Var=PERF\nprint:3D_PRINT_COORDS=drill/Fail=after\n"
				+ "skipped:3D_VIEW=drill\nafter:3D_VIEW=drill\n"));

		host.awaitStep("after");
		assertFalse(host.controller.getDisplayManager().isLicensed());
		assertEquals("Opener", host.controller.getControlState().get("SHOWN"));
		assertEquals("Opener", host.controller.getControlState().get("TITLE"));
		// "Rob" starts only Robert's name: he is picked without asking
		assertEquals("Robert", host.controller.getControlState().get("PERF"));
		// The only dialog is the refusal of printing.
		assertEquals(1, host.dialogs.size(), host.dialogs.toString());
		assertTrue(host.dialogs.get(0).contains("feature of the \"Full Featured\" version"), host.dialogs.toString());
		// the cast is kept under the production's name
		IniFile cast = new IniFile(new File(host.dir, "lessons/show/masterCastList.ini").getPath());
		// The cast is filed under the production's name, with the drill's name minus its
		// extension.
		assertEquals("opener", cast.getString("Files", "Spring Show", null));
		assertEquals("Annabel", cast.getString(":Spring Show", "1", null));
	}

	@Test
	void aMissingDrillOrDrillStepIsReportedAndStopsTheLoad() throws Exception {
		// A failed load surfaces as the AssertionError from run, holding the reported errors.
		AssertionError missing = assertThrows(AssertionError.class, () -> host.run(host.write("lessons/a.scp",
				"one:SCRIPT=One/ID=1\ndrill:3D_DRILL=nowhere.3dj\n")));
		assertTrue(missing.getMessage().contains("can't find the 3D drill file"), missing.getMessage());
		AssertionError unnamed = assertThrows(AssertionError.class, () -> host.run(host.write("lessons/b.scp",
				"two:SCRIPT=Two/ID=2\nview:3D_VIEW=drill\n")));
		assertTrue(unnamed.getMessage().contains("3D_VIEW does not have an associated drill file"), unnamed.getMessage());
	}

	@Test
	void anUnlicensedCopyIsOfferedTheScriptsActivationInsteadOfTheTool() throws Exception {
		new DrillFileWriter().fileInfo(false).preferences("Opener").grid("UNIT 1 0").cast(1, "A", "Ann")
				.page(1, 0f, 0f, 'A').save(new File(host.dir, "lessons/show/drill.3dj"));
		host.items.setSelectedItem(new Profile(host.items.getModel(), "Ann", "7", "pw", "S1"));
		// Yes accepts the offer of more information.
		host.answer = JOptionPane.YES_OPTION;
		// The GOTO passes over enhance. After the refused print, the run reaches it anyway, not
		// the Fail step.
		host.run(host.write("lessons/show/thumbs.scp", "thumbs:SCRIPT=Thumbs/ID=1\nprod:3D_PRODUCTION=Show\n"
				+ "drill:3D_DRILL=drill.3dj\nskip:GOTO=print\nenhance:3D_ACTIVATE\n"
				+ "print:3D_PRINT_THUMBS=drill/Fail=after\nafter:DELAY=0\n"));

		host.awaitStep("enhance");
		host.awaitShown(ActivationWizardPanel.class);
		assertTrue(host.dialogs.get(0).contains("Do you want to see more information?"), host.dialogs.toString());
		assertFalse(host.controller.getDisplayManager().isLicensed());
	}
}
