package activity;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.Director;
import app.context.ScriptRunner;
import app.ui3.BrowserPanel;
import app.ui3.NavButton;
import app.ui4.LogoPanel;
import app.ui4.ScreenBed;
import app.ui4.StoryPanel;
import ui.HtmlPanel;

/** The content pages a script shows, run through ScriptRunner in the real main window. */
class ContentPagesTest {

	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		// The map has one area. Its href is relative to the data folder, and the test checks that
		// it resolves there.
		bed = new ScreenBed("lessons/page.html", "<html><body><p>Scales today</p>\n<img src=\"pic.png\" usemap=\"#m\">\n<map name=\"m\">\n"
				+ "<area shape=\"rect\" coords=\"0,0,20,20\" href=\"lessons/pic.png\" alt=\"hint:Pic;btn:picture\">\n</map></body></html>\n");
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void aLessonShowsItsTitleTextImageAndPagesInTurn() throws Exception {
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(bed.dir, "lessons/pic.png"));
		// '/' separates a step's parameters, as in /navBtns=Next, so the URL's slashes are written
		// as '|'.
		String page = new File(bed.dir, "lessons/page.html").toURI().toString().replace('/', '|');
		// <@slash> stands for '/', so the title shows as "Lesson/One". The closing DELAY keeps the
		// runner up while the test checks it.
		ScriptRunner runner = bed.run("pages", "ti: TITLE=Lesson<@slash>One\n"
				+ "tx: TEXT=Play along\n"
				+ "im: IMAGE=pic.png\n"
				+ "lg: LOGO=Normal\n"
				+ "h: HTMLPAGE/URL=" + page + "/navBtns=Next\n"
				+ "u: OPEN_URL=" + page + "/navBtns=Go on\n"
				+ "ut: UTILITIES=Tools\n"
				+ "w: DELAY=60\n");
		Director director = runner.getNotifier();
		HtmlPanel html = bed.await(HtmlPanel.class);
		ScreenBed.await(() -> ScreenBed.text(html).contains("Scales today"));
		assertTrue(ScreenBed.text(html).contains("Scales today"), ScreenBed.text(html));
		// Its hotspot's media is found under the data folder, through the program's own session state.
		ScreenBed.await(() -> html.getHotspots() != null && html.getHotspots().length == 1);
		assertEquals(bed.dir.toURI() + "lessons/pic.png", html.getHotspots()[0].getUrl().toString());
		assertTrue(ScreenBed.text(ScreenBed.find(bed.frame, StoryPanel.class)).contains("Lesson/One"));
		assertTrue(ScreenBed.text(runner.getPlayback()).contains("Play along"));
		// 40 is the width of the pic.png written above, so a match means this is that image.
		assertTrue(ScreenBed.all(runner.getPlayback(), JLabel.class).stream()
				.anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() == 40), "IMAGE shows pic.png");
		// The logo is linked to the LOGO step: a click no longer opens the About dialog.
		ScreenBed.onEdt(() -> ScreenBed.find(bed.frame, LogoPanel.class).onLogoClicked());
		assertTrue(bed.dialogs.isEmpty(), bed.dialogs.toString());

		// Next leaves the HTML page and goes to OPEN_URL's browser.
		ScreenBed.onEdt(() -> next().doClick());
		BrowserPanel browser = bed.await(BrowserPanel.class);
		ScreenBed.await(() -> ScreenBed.text(browser).contains("Scales today"));
		assertTrue(ScreenBed.text(browser).contains("Scales today"), ScreenBed.text(browser));
		assertNull(ScreenBed.find(runner.getPlayback(), HtmlPanel.class), "the HTML page was taken down");

		// The browser's button is labelled "Go on", but its command is still ~next~.
		ScreenBed.onEdt(() -> next().doClick());
		ScreenBed.await(() -> director.findStep("ut").isActive());
		ScreenBed.onEdt(() -> ScreenBed.button(runner.getPlayback(), "Exit").doClick());
		ScreenBed.await(() -> director.findStep("w").isActive());
		assertTrue(director.findStep("w").isActive());
		assertFalse(director.findStep("ut").isActive());
		director.shutdown();
	}

	/** The page's navigation button (navBtns) that the main window shows. */
	@Test
	void aTextWithAnUnknownTokenIsShownAsWritten() throws Exception {
		// Unlike <@slash>, an unknown token is passed through unchanged.
		ScriptRunner runner = bed.run("tokens", "tx: TEXT=Play <@tempo> along\nw: DELAY=60\n");
		ScreenBed.await(() -> ScreenBed.text(runner.getPlayback()).contains("Play <@tempo> along"));
		assertTrue(ScreenBed.text(runner.getPlayback()).contains("Play <@tempo> along"), ScreenBed.text(runner.getPlayback()));
	}

	/**
	 * Matches the action command, not the label, because navBtns can label the button anything, as
	 * with "Go on".
	 */
	private static NavButton next() {
		return ScreenBed.all(bed.frame, NavButton.class).stream()
				.filter(b -> "~next~".equals(b.getActionCommand())).findFirst().get();
	}
}
