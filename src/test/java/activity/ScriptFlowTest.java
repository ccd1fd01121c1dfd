package activity;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.Director;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.context.ScriptRunner;
import app.ui4.ScreenBed;
import app.ui4.TimerPanel;

/** The script-flow commands, run through ScriptRunner in the real main window. */
class ScriptFlowTest {

	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		// This night skin sets Stage Background to 10,20,30, which SKIN=night applies and the test
		// reads back.
		bed = new ScreenBed("lib/skins/night/SkinParameters.txt", "Stage Background = 10,20,30\n");
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void aScriptSetsUpTheStageBranchesOnAVariableAndLaunchesTheNextScript() throws Exception {
		// The preference is set so TIMER shows the timer panel.
		bed.controller.getSettings().setPreferenceBoolean("LessonTimers", true);
		List<ExitPage> launched = new Vector<ExitPage>();
		// A CONT line before any label gives the script's notes.
		ScriptRunner runner = bed.run("flow", "CONT=Warm up first\n"
				+ "d: DELAY=1\n"
				+ "v: SETVAR=Level/Text=Two\n"
				+ "s: STAGE/Size=NARROW/Lights=UP\n"
				+ "t: TIMER=5\nTIMER=START\n"
				+ "b: BACKDROP/Lights=UP\n"
				+ "k: SKIN=night\n"
				+ "i: IF=VARIABLE/Name=Level/Value=two/True=menu/False=bad\n"
				+ "bad: DELAY=60\n"
				+ "menu: BRANCH=Choose\nCONT=Finish/done/\n"
				+ "done: STOP=b\n"
				+ "w: DELAY=1\n"
				+ "next: SCRIPT=Next/File=next.scp\n"
				+ "x: EXIT/Launch=next\n");
		// Added after the run starts; the launch comes only after Finish is clicked, so it cannot
		// be missed.
		runner.addObserver(new ScriptListener() {
			@Override public void onOpened(ScriptEvent e) { launched.add(e.getScriptData()); }
		});
		Director director = runner.getNotifier();
		assertEquals("Warm up first", runner.getCurrentScript().getNotes());
		ScreenBed.await(() -> director.findStep("d").isActive());
		// While d holds the script, v has not yet run.
		assertNull(bed.controller.getControlState().getString("Level"), "DELAY holds the script");
		ScreenBed.await(() -> director.findStep("menu").isActive());
		// Level holds "Two" and the IF asks for "two", yet the True target is taken, so the
		// comparison ignores case.
		assertFalse(director.findStep("bad").isActive(), "IF took its True target");
		assertEquals("Two", bed.controller.getControlState().getString("Level"));
		assertFalse(runner.getPlayback().isContentEnabled(), "STAGE Size=NARROW");
		assertEquals(new Color(10, 20, 30), bed.controller.getMainPanel().stageBackground, "SKIN=night");
		assertTrue(director.findStep("b").isActive(), "BACKDROP stays up");
		TimerPanel timer = ScreenBed.find(bed.frame, TimerPanel.class);
		assertTrue(timer.isVisible());
		ScreenBed.await(() -> ScreenBed.text(timer).contains("5:00"));
		assertTrue(ScreenBed.text(timer).contains("5:00"), ScreenBed.text(timer));

		// Clicking Finish follows CONT=Finish/done/ to the done step.
		ScreenBed.onEdt(() -> ScreenBed.button(runner.getPlayback(), "Finish").doClick());
		ScreenBed.await(() -> director.findStep("w").isActive());
		assertFalse(director.findStep("b").isActive(), "STOP=b took the backdrop down");
		ScreenBed.await(() -> !launched.isEmpty());
		assertEquals(1, launched.size());
		assertEquals("next.scp", launched.get(0).getLaunchScript().getFullPath());
	}

	@Test
	void anIfFollowsItsFalseTargetAndAGotoJumpsOverTheStepsBetween() throws Exception {
		// NoSuchVariable does not exist, so the IF goes to no; GOTO=END reaches the label end,
		// skipping yes, so label lookup also ignores case.
		ScriptRunner runner = bed.run("branches", "i: IF=VARIABLE/Exists=NoSuchVariable/True=yes/False=no\n"
				+ "no: SETVAR=Went/Text=no\n"
				+ "g: GOTO=END\n"
				+ "yes: SETVAR=Went/Text=yes\n"
				+ "end: DELAY=60\n");
		Director director = runner.getNotifier();
		ScreenBed.await(() -> director.findStep("end").isActive());
		assertEquals("no", bed.controller.getControlState().getString("Went"));
		director.shutdown();
	}

	@Test
	void aGotoToAMissingLabelIsReported() throws Exception {
		StringBuilder errors = new StringBuilder();
		// The observer is added after the run starts; d holds the script for a second before the
		// GOTO fails.
		ScriptRunner runner = bed.run("nolabel", "d: DELAY=1\ng: GOTO=nowhere\nw: DELAY=60\n");
		runner.addObserver(new ScriptListener() {
			@Override public void onError(ScriptEvent e) { errors.append(e.getError()); }
		});
		ScreenBed.await(() -> errors.length() > 0);
		assertEquals("Attempting to GOTO a label that does not exist. Label:nowhere", errors.toString());
		// The script stays on the failed GOTO, so w never becomes active.
		assertFalse(runner.getNotifier().findStep("w").isActive());
		runner.getNotifier().shutdown();
	}
}
