package app.drill2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.perspective.KeypadPanel;
import pad.ui.PadInfoPanel;
import pad.ui.PadTestPanel;

/** Job 5: with no march pad found the user is told once to use the keypad, and the pad test ends. */
class PadTestStepTest {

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
	void noPadFoundPointsToTheKeypadOnceAndTheTestEnds() throws Exception {
		host.run(host.write("lessons/pads.scp", "pads:SCRIPT=Pads/ID=1\nfound:3D_PADTEST=FOUND\n"
				+ "check:3D_PADTEST=TEST\nagain:3D_PADTEST=FOUND\nafter:DELAY=0\n"));
		// No pad is attached in the test setting, so FOUND reports none.
		assertFalse(host.session.isPadConnected());

		PadTestStep found = (PadTestStep) host.awaitStep("found");
		host.awaitShown(PadInfoPanel.class);
		// The flag is set while the step runs, so the test waits for it.
		DrillHost.await(() -> host.controller.getControlState().getString("PAD_NOT_FOUND_MESSAGE") != null);
		assertEquals("true", host.controller.getControlState().getString("PAD_NOT_FOUND_MESSAGE"));
		// the user moves on, as a "next" button of the step does
		found.handleAction(new ActionEvent(this, 0, "~next~"));

		host.awaitStep("check");
		PadTestPanel test = host.awaitShown(PadTestPanel.class);
		assertTrue(DrillHost.find(test, KeypadPanel.class) != null);
		assertTrue(DrillHost.find(test, JTextArea.class).getText().startsWith("No Exampleco March Pad is found."));
		// Details opens the controller list as a dialog, which the answerer closes.
		SwingUtilities.invokeAndWait(DrillHost.button(test, "Details")::doClick);

		// the keypad notice was shown once: the second FOUND step passes straight on
		host.awaitStep("after");
		assertTrue(DrillHost.find(host.runner.getPlayback(), PadInfoPanel.class) == null);
		// the one dialog was the controller list that Details showed
		assertEquals(1, host.dialogs.size(), host.dialogs.toString());
	}
}
