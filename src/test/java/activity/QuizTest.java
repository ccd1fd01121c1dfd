package activity;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.Director;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.context.ScriptRunner;
import app.ui2.ScriptFile;
import app.ui3.NavButton;
import app.ui4.ScreenBed;

/** QUES timelines and the question-set link of ASK, run through ScriptRunner (ASK answers: QuestionsAndPagesTest). */
class QuizTest {

	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new ScreenBed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void aQuestionTimelinePresentsItsCuesInOrderWhileItIsShown() throws Exception {
		ScriptRunner runner = bed.run("ques", "q: QUES=Intervals/Resolution=20/navBtns=Next\n"
				+ "CONT=0:third/s0=C-E\nCONT=2000:fifth/s1=C-G\nw: DELAY=60\n");
		Director director = runner.getNotifier();
		// The window shows each cue as it comes due: the first at once, the second two seconds on.
		ScreenBed.await(() -> ScreenBed.text(bed.frame).contains("third C-E"));
		assertTrue(ScreenBed.text(bed.frame).contains("third C-E"));
		// Checked right after the first cue appears, well before the second is due.
		assertFalse(ScreenBed.text(bed.frame).contains("fifth"));
		ScreenBed.await(() -> ScreenBed.text(bed.frame).contains("fifth C-G"));
		assertTrue(ScreenBed.text(bed.frame).contains("fifth C-G"));
		assertTrue(director.findStep("q").isActive());

		// The Next button is found by its "~next~" action command and clicked on the event thread;
		// that ends q and moves on to w.
		ScreenBed.onEdt(() -> ScreenBed.all(bed.frame, NavButton.class).stream()
				.filter(b -> "~next~".equals(b.getActionCommand())).findFirst().get().doClick());
		ScreenBed.await(() -> director.findStep("w").isActive());
		assertFalse(director.findStep("q").isActive());
		director.shutdown();
	}

	@Test
	void anAskNamingNoQuestionSetStopsTheLoad() throws Exception {
		StringBuilder errors = new StringBuilder();
		ScriptRunner runner = new ScriptRunner(bed.frame, bed.controller, bed.items, bed.session);
		runner.addObserver(new ScriptListener() {
			@Override public void onError(ScriptEvent e) { errors.append(e.getError()); }
		});
		ScriptFile script = new ScriptFile(bed.write("lessons/noset.scp",
				"s: SCRIPT=No set\nqs: QUESTIONSET=Clefs\na: ASK=clef/Question=Which?/Btns=Treble:1\nw: DELAY=1\n").getPath());
		assertThrows(Exception.class, () -> runner.loadScript(script));
		assertTrue(errors.toString().startsWith("Unknown QuestionSet label:a: ASK=clef"), errors.toString());
		// Loading stops at the bad ASK line, so w never becomes a step.
		assertNull(runner.getNotifier().findStep("w"), "loading stopped at the ASK line");
	}
}
