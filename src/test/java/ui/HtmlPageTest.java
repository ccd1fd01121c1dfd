package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A lesson page with its media hotspots, and the rules of its tags, areas and hotspot links. */
class HtmlPageTest {

	static Program p;
	static File media;

	@BeforeAll
	static void start() throws Exception {
		p = new Program();
		media = p.dir;
	}

	@AfterAll
	static void stop() {
		p.close();
	}

	@Test
	void pageShowsItsHotspotsAndAPictureHotspotOpensThePictureViewer() throws Exception {
		Program.png(new File(media, "pictures/horn.png"), 120, 80);
		File page = new File(media, "lesson.html");
		Files.write(page.toPath(), ("<html><body>\n"
				+ "<!--ipas:int:pageHeight=\"300\"-->\n"
				+ "<!--ipas:ver=\"2.1\"-->\n"
				+ "<p>Listen to the horn.</p>\n"
				+ "<img src=\"staff.png\" width=\"400\" height=\"200\" usemap=\"#notes\">\n"
				+ "<map name=\"notes\">\n"
				+ "<area shape=\"rect\" coords=\"10,20,50,60\" href=\"pictures/horn.png\" alt=\"hint:The #qhorn#q;btn:picture\">\n"
				+ "<area shape=\"rect\" coords=\"60,20,100,60\" href=\"audio/tune.wav?audioPlayer\" alt=\"hint:Tune;btn:audio;lvl:3\">\n"
				+ "</map></body></html>\n").getBytes("UTF-8"));

		HtmlPanel panel = new HtmlPanel(p.controller, false, 2);
		Program.edt(() -> {
			p.frame.getContentPane().add(panel);
			p.frame.validate();
		});
		panel.setPage(page.toURI().toURL());
		Program.await(() -> panel.getHotspots() != null && panel.getHotspots().length > 0
				&& panel.getHotspots()[0].isVisible());

		MediaButton[] hotspots = panel.getHotspots();
		assertEquals(1, hotspots.length, "the level 3 area stays hidden at level 2");
		MediaButton horn = hotspots[0];
		assertEquals("The \"horn\"", horn.getName());
		assertEquals(MediaButton.TYPE_PICTURE, horn.getMediaType());
		assertEquals(new Rectangle(7, 17, 50, 50), horn.getBounds());
		assertEquals(300, panel.getSettings().getIntValue("pageHeight", 200));

		Program.edt(() -> horn.dispatchEvent(new MouseEvent(horn, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
		PictureViewer viewer = p.controller.getLibraryIndex();
		Program.await(() -> viewer.isVisible() && viewer.getHeight() > 80);
		assertTrue(viewer.isVisible());
		assertTrue(Program.find(viewer, JLabel.class).stream().anyMatch(l -> "The \"horn\"".equals(l.getText())));
	}

	@Test
	void customTagsAreTypedByTheirKind() {
		assertEquals(300, CustomTag.parse(null, "<!--ipas:int:pageHeight=\"300\"-->").getIntValue());
		assertTrue(CustomTag.parse(null, "<!--ipas:bool:wide=\"true\"-->").matchesType(CustomTag.TYPE_BOOL));
		assertEquals("clock.cur", CustomTag.parse(null, "<!--ipas:str:skin=\u201dclock.cur\u201d-->").getStringValue());
		CustomTag help = CustomTag.parse(null, "<!--ipas:help:Lesson=\"help/lesson.html\"-->");
		assertTrue(help instanceof HelpTag);
		assertEquals("Lesson", ((HelpTag) help).getLabel());
		assertEquals("help/lesson.html", ((HelpTag) help).getText());
		assertTrue(CustomTag.parse(null, "<!--ipas:ver=\"2.1.3\"-->") instanceof VersionInfo);
		assertTrue(CustomTag.parse(null, "<!--ipas:mwt:Exercise=\"ex1.mw1.zip\"-->").matchesType(CustomTag.TYPE_MWT));
		assertNull(CustomTag.parse(null, "<!--ipas:int:pageHeight=\"tall\"-->"), "a bad number");
		assertNull(CustomTag.parse(null, "<!--ipas:colour:pen=\"red\"-->"), "an unknown kind");
		assertNull(CustomTag.parse(null, "<!-- ordinary comment -->"));
	}

	@Test
	void areaOptionsSetTheHotspotKindSizeAndLevel() {
		MapArea button = MapArea.parse(null,
				"<area shape=\"rect\" coords=\"19,158,90,250\" href=\"clip.both.ogg?audioRecorder\" alt=\"hint:Sing #qla#q;btn:mic;lvl:2;width:320;height:240\"",
				"notes");
		assertTrue(button.isType(MapArea.TYPE_BUTTON));
		assertEquals("mic", button.getButtonName());
		assertEquals("Sing \"la\"", button.getTitle());
		assertEquals(new Rectangle(19, 158, 71, 92), button.getBounds());
		assertEquals(new Dimension(320, 240), button.getImageSize());
		assertTrue(button.isVisibleAtLevel(2) && !button.isVisibleAtLevel(1));

		MapArea link = MapArea.parse(null, "<area shape=\"rect\" coords=\"0,0,10,10\" href=\"page.html\"", null);
		assertTrue(link.isType(MapArea.TYPE_LINK));
		assertEquals("page.html", link.getTitle());
		assertNull(link.getButtonName());
		assertNull(link.getImageSize());
		assertTrue(MapArea.parse(null, "<area shape=\"rect\" coords=\"0,0,10,10\" href=\"x\" alt=\"frame:\"", null).isType(MapArea.TYPE_FRAME));
		assertNull(MapArea.parse(null, "<area shape=\"circle\" coords=\"5,5,5\" href=\"x\"", null));
		assertNull(MapArea.parse(null, "<area shape=\"rect\" coords=\"5,5\" href=\"x\"", null));
	}

	@Test
	void hotspotLinkPicksTheMediaKindAndTheOverlay() throws Exception {
		MediaButton b = new MediaButton(null, p.controller, "hotspot");
		String base = media.toURI().toString();

		b.setSource("pictures/horn.jpg");
		assertEquals(MediaButton.TYPE_PICTURE, b.getMediaType());
		assertEquals(MediaButton.ACTION_NONE, b.getActionType());
		assertEquals(base + "pictures/horn.jpg", b.getUrl().toString());

		b.setSource("audio/tune.both.ogg?audioRecorder");
		assertEquals(MediaButton.TYPE_AUDIO, b.getMediaType());
		assertEquals(MediaButton.ACTION_AUDIO_RECORDER, b.getActionType());
		assertEquals(base + "audio/tune.acc.ogg", b.getPlayableUrl().toString());

		b.setSource("audio/tune.ogg?audioPlayer");
		assertEquals(MediaButton.ACTION_AUDIO_PLAYER, b.getActionType());
		b.setSource("film.ogv");
		assertEquals(MediaButton.TYPE_VIDEO, b.getMediaType());
		b.setSource("book/page.htm?bookViewer");
		assertEquals(MediaButton.TYPE_HTML, b.getMediaType());
		assertEquals(MediaButton.ACTION_BOOK, b.getActionType());
		b.setSource("notes.html?htmlViewer");
		assertEquals(MediaButton.ACTION_HTML_VIEWER, b.getActionType());
		b.setSource("http://example.org/a.pdf?browser");
		assertEquals(MediaButton.ACTION_BROWSER, b.getActionType());
		assertEquals("http://example.org/a.pdf", b.getUrl().toString());
		b.setSource("exercise.mw1.zip?mwt");
		assertEquals(MediaButton.TYPE_ARCHIVE, b.getMediaType());
		assertEquals(MediaButton.ACTION_MWT, b.getActionType());
	}
}
