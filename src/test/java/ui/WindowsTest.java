package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.DialogManager;
import app.SkinDecorator;

/** The title bar of the main window and the message dialogs the DialogManager shows. */
class WindowsTest {

	/**
	 * One Program serves both tests: it starts once before them and closes after them, so a window
	 * or dialog left by one test is still there in the next.
	 */
	static Program p;

	@BeforeAll
	static void start() throws Exception {
		p = new Program();
	}

	@AfterAll
	static void stop() {
		p.close();
	}

	@Test
	void titleBarMinimisesMaximisesRestoresClosesAndDragsTheWindow() throws Exception {
		AudioPlayerFrame bar = new AudioPlayerFrame(p.controller);
		Program.edt(() -> p.frame.getContentPane().add(bar, java.awt.BorderLayout.NORTH));
		// A Vector is synchronized, so a listener may add to it on another thread while the test
		// reads it.
		List<String> commands = new Vector<String>();
		bar.addActionListener(e -> commands.add(e.getActionCommand()));
		List<JButton> buttons = Program.find(bar, JButton.class);
		// The tests below rely on this order: 0 minimises, 1 toggles maximise and restore, 2
		// closes.
		assertEquals(3, buttons.size());
		SkinDecorator skin = p.controller.getMainPanel();

		// Close only has to report "closeButton" to the listeners; the frame stays up for the
		// checks after it.
		Program.edt(() -> buttons.get(2).doClick());
		assertEquals(Arrays.asList("closeButton"), commands);

		Program.edt(() -> buttons.get(0).doClick());
		assertEquals(Frame.ICONIFIED, p.frame.getState());
		// Back to normal, so the size and drag checks start from a window that is not iconified.
		Program.edt(() -> p.frame.setState(Frame.NORMAL));

		Program.edt(() -> buttons.get(1).doClick());
		// The resize may land later, so the test waits for the size before it asserts.
		Program.await(() -> p.frame.getSize().equals(skin.getMaxSize()));
		assertEquals(skin.getMaxSize(), p.frame.getSize());
		Program.edt(() -> buttons.get(1).doClick());
		Program.await(() -> p.frame.getSize().equals(skin.getMinSize()));
		assertEquals(skin.getMinSize(), p.frame.getSize());

		Point before = p.frame.getLocation();
		Program.edt(() -> {
			// Press at (5,5) and drag to (25,15): a move of 20 across and 10 down, the offset
			// asserted below.
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, 0, 25, 15, 1, false));
		});
		assertEquals(new Point(before.x + 20, before.y + 10), p.frame.getLocation());

		bar.setTitle("Lesson 1");
		assertEquals("Lesson 1", p.frame.getTitle());
	}

	@Test
	void questionReportsTheButtonPressedAndATimedMessageClosesItself() throws Exception {
		DialogManager dialogs = p.controller.getDataCache();
		List<String> answers = new Vector<String>();

		// The label keeps its spaces as given. Pressing the second button ("OK") reports "NO", not
		// its label.
		dialogs.showQuestionDialog("Audio Recorder", "The microphone level appears to be set too low.",
				"  Go To Microphone Check  ", "OK", null, e -> answers.add(e.getActionCommand()));
		MessageDialog question = awaitDialog();
		assertEquals(Arrays.asList("  Go To Microphone Check  ", "OK"), Program.buttonTexts(question));
		AbstractButton ok = Program.find(question, AbstractButton.class).get(1);
		Program.edt(ok::doClick);
		assertEquals(Arrays.asList("NO"), answers);
		assertFalse(question.isShowing());

		dialogs.showDialogOfKind("Starting browser...", "One moment...", 300, e -> answers.add(e.getActionCommand()));
		MessageDialog timed = awaitDialog();
		assertEquals(Arrays.asList("OK"), Program.buttonTexts(timed));
		// No button is pressed here: the dialog itself reports "YES", and the test waits for that
		// before it checks that the dialog has closed.
		Program.await(() -> answers.size() == 2);
		assertEquals(Arrays.asList("NO", "YES"), answers);
		Program.await(() -> !timed.isShowing());
		assertFalse(timed.isShowing());
	}

	/** The message dialog that shows next. */
	private static MessageDialog awaitDialog() throws InterruptedException {
		// A one-element array, so the lambda can set it; the last showing MessageDialog in
		// getWindows order wins.
		MessageDialog[] shown = new MessageDialog[1];
		Program.await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof MessageDialog && w.isShowing()) shown[0] = (MessageDialog) w;
			return shown[0] != null;
		});
		// If the wait ends with no dialog, the test fails with this message instead of returning
		// null.
		assertTrue(shown[0] != null, "a message dialog shows");
		return shown[0];
	}
}
