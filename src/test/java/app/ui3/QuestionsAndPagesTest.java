package app.ui3;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import activity.QuestionSetTask;
import app.context.ScriptRunner;
import app.ui4.ScreenBed;

/** The question and information pages that the ASK and INFOPAGE commands show. */
class QuestionsAndPagesTest {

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
	void aQuestionIsTypedOutAndTheChosenAnswerIsKept() throws Exception {
		ScriptRunner runner = bed.run("ask", "qs: QUESTIONSET=Clef quiz\n"
				+ "a: ASK=qs/Question=Which clef does|the flute read?/Btns=Treble:2;Bass:0\nw: DELAY=5000\n");
		TypewriterPanel panel = bed.await(TypewriterPanel.class);
		// The question is typed out over time, so the test waits for the full text before checking
		// it.
		ScreenBed.await(() -> ScreenBed.text(panel).contains("Which clef does\nthe flute read?"));
		assertTrue(ScreenBed.text(panel).contains("Which clef does\nthe flute read?"), ScreenBed.text(panel));
		assertTrue(ScreenBed.text(panel).contains("Clef quiz"), ScreenBed.text(panel));
		ScreenBed.onEdt(() -> ScreenBed.button(panel, "Treble").doClick());
		ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
		QuestionSetTask quiz = (QuestionSetTask) runner.getNotifier().findStep("qs");
		// Choosing Treble, whose value is 2, stores "2:2" under the question's text in the
		// question set.
		assertEquals("2:2", quiz.getVariables().get("Which clef does\nthe flute read?"));
		runner.getNotifier().shutdown();
	}

	@Test
	void anInformationPageScrollsItsLines() throws Exception {
		// Each CONT line adds a line to the INFOPAGE step before it, in the order written.
		ScriptRunner runner = bed.run("info", "i: INFOPAGE=Welcome\nCONT=Welcome to the lessons\n"
				+ "CONT=Practise a little every day\nw: DELAY=5000\n");
		ScrollingPanel page = bed.await(ScrollingPanel.class);
		// The page's text is read only once its step is active.
		ScreenBed.await(() -> runner.getNotifier().findStep("i").isActive());
		String text = ScreenBed.text(page);
		assertTrue(text.indexOf("Welcome to the lessons") < text.indexOf("Practise a little every day")
				&& text.contains("Welcome to the lessons"), text);
		runner.getNotifier().shutdown();
	}
}
