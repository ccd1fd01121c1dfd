package activity;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.Director;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.context.ScriptRunner;
import app.ui2.CueScheduler;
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
				+ "CONT=0:third/p0=3/s0=C-E\nCONT=300:fifth/p0=5\nw: DELAY=60\n");
		Director director = runner.getNotifier();
		Field f = QuestionTask.class.getDeclaredField("questionPanel");
		f.setAccessible(true);
		List<String> cues = new Vector<String>();
		((CueScheduler) f.get(director.findStep("q"))).addListener(c -> cues.add(c.label + " " + c.firstParam + " " + c.firstText));
		ScreenBed.await(() -> cues.size() == 2);
		assertEquals(List.of("third 3 C-E", "fifth 5 null"), cues);
		assertTrue(director.findStep("q").isActive());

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
		assertNull(runner.getNotifier().findStep("w"), "loading stopped at the ASK line");
	}
}
