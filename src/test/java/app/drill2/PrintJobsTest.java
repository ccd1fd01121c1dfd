package app.drill2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.drill.DrillFileWriter;
import app.profile.Profile;
import app.zaldaza.DrillBookPanel;
import app.zaldaza.PerformerCoordPanel;
import app.zaldaza.PrintPanel;
import window.WindowPanel;

/**
 * Job 7: the drill book (3D_PRINT_BOOK), coordinate sheets (3D_PRINT_COORDS) and thumbnail charts
 * (3D_PRINT_THUMBS) print through the printer stand-in. An unlicensed copy is refused these tools
 * once their page is shown (DrillStepsTest), so the pages are built here as the steps build them,
 * from the script's drill step.
 */
class PrintJobsTest {

	DrillHost host;
	File printer;

	@BeforeEach
	void start() throws Exception {
		host = new DrillHost();
		printer = new File(host.dir, "printer");
		// The stub printer writes each printed sheet as a PNG into this folder. The property is
		// set before any print so every job lands where printed() looks.
		System.setProperty("stub.printer.dir", printer.getPath());
	}

	@AfterEach
	void stop() {
		host.close();
	}

	/** The sheets the printer stand-in printed for the job (named with '_' for spaces). */
	private int printed(String job) {
		// The "-" after the job name keeps one job from counting another whose name starts with
		// the same words. list() returns null when the folder was never created, which means
		// nothing printed.
		String[] pages = printer.list((dir, name) -> name.startsWith(job + "-") && name.endsWith(".png"));
		return pages == null ? 0 : pages.length;
	}

	/** Shows the page in the script's window as the print steps do, then presses its Print button. */
	private void print(JPanel page) throws Exception {
		// The page is shown, laid out, clicked and removed in one EDT call. The button is read
		// after layout, and the page is gone before the next job is shown.
		SwingUtilities.invokeAndWait(() -> {
			WindowPanel sequence = host.runner.getPlayback();
			sequence.raiseCurtain();
			sequence.setContent(page);
			page.validate();
			AbstractButton button = DrillHost.button(page, "Print / Preview");
			// A disabled button means the page refused printing. doClick would then do nothing,
			// and only the count check would fail.
			assertTrue(button.isEnabled());
			button.doClick();
			sequence.removeContent(page);
		});
	}

	@Test
	void theDrillBookCoordinatesAndThumbnailsArePrinted() throws Exception {
		new DrillFileWriter().fileInfo(false).preferences("Opener")
				.grid("GRID 8 5 8 5 1 2 200 200 200", "BORD -50 -25 50 25 255 255 255", "UNIT 1 0",
						"VTMJ -40 1 A", "VTMJ 40 1 B", "HZMJ -20 1 `", "HZMJ 20 1 `")
				.cast(1, "A", "Annabel", 2, "B", "Robert").sets(1, 2)
				.page(1, -30f, 0f, 'A', 2, 30f, 0f, 'B').page(1, -20f, 10f, 'A', 2, 20f, 10f, 'B')
				.save(new File(host.dir, "lessons/show/drill.3dj"));
		host.items.setSelectedItem(new Profile(host.items.getModel(), "Ann", "7", "pw", "S1"));
		host.run(host.write("lessons/show/print.scp", "print:SCRIPT=Print/ID=1\nprod:3D_PRODUCTION=1\n"
				+ "drill:3D_DRILL=drill.3dj\nafter:3D_VIEW=drill\n"));
		// The drill step is read only after the script reaches "after", so by then it has loaded
		// drill.3dj.
		host.awaitStep("after");
		Drill3DStep drill = (Drill3DStep) host.runner.getNotifier().findStep("drill");
		String performer = host.items.getSelectedItem().getName();

		// The one-element arrays carry each panel out of its EDT lambda.
		DrillBookPanel[] book = new DrillBookPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			book[0] = new DrillBookPanel(host.controller, drill, performer);
			book[0].refresh();
		});
		print(book[0]);
		// If no sheet printed, the dialogs shown so far are the failure message.
		assertTrue(printed("3D_Drill_Book") > 0, host.dialogs.toString());

		PerformerCoordPanel[] coords = new PerformerCoordPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			coords[0] = new PerformerCoordPanel(drill, performer);
			coords[0].refreshPrintPanel();
		});
		print(coords[0]);
		assertTrue(printed("3D_Performer_Coordinates") > 0, host.dialogs.toString());

		PrintPanel[] thumbs = new PrintPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			thumbs[0] = new PrintPanel(host.frame, drill);
			thumbs[0].showPrintPage();
		});
		print(thumbs[0]);
		assertTrue(printed("Fieldmark_Studio_Chart") > 0, host.dialogs.toString());
	}
}
