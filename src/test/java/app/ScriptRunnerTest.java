package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import activity.DelayPage;
import activity.GotoPage;
import activity.ScriptTask;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.context.ScriptRunner;
import app.ui2.ScriptFile;

/** Script files loaded by ScriptRunner and run in order by its Director. */
class ScriptRunnerTest {

	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	/**
	 * A new runner for each script. The observer is added before loading so load errors are
	 * caught.
	 */
	private ScriptRunner load(String name, String text, StringBuilder errors) throws Exception {
		File script = bed.write("lessons/" + name + ".scp", text);
		ScriptRunner runner = new ScriptRunner(bed.frame, bed.controller, bed.items, bed.session);
		runner.addObserver(new ScriptListener() {
			@Override public void onError(ScriptEvent e) { errors.append(e.getError()); }
		});
		runner.loadScript(new ScriptFile(script.getPath()));
		return runner;
	}

	@Test
	void commandsLoadOneALineAndRunInOrder() throws Exception {
		StringBuilder errors = new StringBuilder();
		// Lines are "label:COMMAND=value/Key=value/". A CONT line extends the command above it and
		// makes no step of its own.
		ScriptRunner runner = load("order",
				"first:SCRIPT=Order/ID=7\n"
				+ "CONT/Note=an extra line of the script/\n"
				+ "wait:DELAY=0\n"
				+ "back:GOTO=first\n", errors);
		Director director = runner.getNotifier();
		try {
			assertEquals("", errors.toString());
			// Labels are looked up regardless of case.
			assertTrue(director.findStep("FIRST") instanceof ScriptTask);
			assertTrue(director.findStep("wait") instanceof DelayPage);
			assertTrue(director.findStep("back") instanceof GotoPage);
			assertNull(director.findStep("CONT"));
			// The SCRIPT step is the runner's current script.
			assertSame(director.findStep("first"), runner.getCurrentScript());

			runner.startPlayback();
			Testbed.await(() -> director.getActiveStep() == director.findStep("wait"));
			assertSame(director.findStep("wait"), director.getActiveStep());
		} finally {
			// Stops the director's thread even when an assertion failed.
			director.shutdown();
		}
	}

	@Test
	void anUnknownCommandIsReportedAndStopsTheLoad() throws Exception {
		StringBuilder errors = new StringBuilder();
		Exception thrown = assertThrows(Exception.class, () -> load("unknown",
				"first:SCRIPT=Unknown\n"
				+ "NOSUCHCOMMAND=1\n"
				+ "wait:DELAY=0\n", errors));
		// The unknown command is on the script's second line, counting from 1.
		assertTrue(thrown.getMessage().contains("line #2"), thrown.getMessage());
		assertTrue(errors.toString().contains("Missing command: NOSUCHCOMMAND"), errors.toString());
		assertTrue(errors.toString().contains("not compatible"), errors.toString());
	}
}
