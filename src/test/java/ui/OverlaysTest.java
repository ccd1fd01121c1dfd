package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.profile.Profile;

/** The overlays the PlaybackController builds and the hotspots open: picture, audio, recorder, mixer, HTML viewer. */
class OverlaysTest {

	static Program p;
	static File media;

	@BeforeAll
	static void start() throws Exception {
		p = new Program();
		media = p.dir;
		// The performer logs on as LOGON does; the recorder's save names its folder and file after him.
		p.items.setSelectedItem(new Profile(p.items.getModel(), "Pat Lee", "", "", ""));
	}

	@AfterAll
	static void stop() {
		p.close();
	}

	static URL url(File f) throws Exception {
		return f.toURI().toURL();
	}

	static boolean overlay(Component c) {
		return Arrays.asList(p.frame.getLayeredPane().getComponents()).contains(c);
	}

	static MouseEvent press(Component c) {
		return new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
	}

	@Test
	void pictureViewerGrowsToThePictureAndItsCloseButtonHidesItAndCallsBack() throws Exception {
		URL picture = url(Program.png(new File(media, "pictures/score.png"), 200, 120));
		PictureViewer viewer = p.controller.getLibraryIndex();
		List<String> closed = new Vector<String>();
		Program.edt(() -> viewer.show(picture, "Score", new Point(60, 60), new Point(400, 300), e -> closed.add(e.getActionCommand())));
		ToggleButton close = Program.find(viewer, ToggleButton.class).get(0);
		Program.await(() -> close.isVisible());
		assertTrue(overlay(viewer) && viewer.isVisible());
		assertTrue(Program.find(viewer, JLabel.class).stream().anyMatch(l -> "Score".equals(l.getText())));
		assertTrue(Program.find(viewer, JLabel.class).stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() == 200));
		assertTrue(viewer.getWidth() >= 200 && viewer.getHeight() >= 120);

		Program.edt(close::doClick);
		Program.await(() -> !overlay(viewer));
		assertFalse(viewer.isVisible());
		assertEquals(Arrays.asList("closed"), closed);
	}

	@Test
	void audioPlayerPlaysPausesTakesVolumeSwitchesToSoloAndSaysWhenTheSlowerIsMissing() throws Exception {
		URL both = url(Program.wav(new File(media, "audio/tune.both.wav"), 4));
		URL acc = url(Program.wav(new File(media, "audio/tune.acc.wav"), 4));
		AudioPlayerPanel player = p.controller.getCacheLoader();
		Program.edt(() -> player.showAudio(both, acc, "Tune", new Point(60, 60), new Point(300, 200)));
		Program.await(() -> player.audioEngine.isPlaying() && player.playPauseButton.isVisible() && player.soloButton.isVisible());
		assertTrue(overlay(player));
		assertEquals(acc, player.audioEngine.getUrl());
		assertTrue(player.speedButton.isVisible());

		JSlider seek = Program.find(player.waveform, JSlider.class).get(0);
		Program.edt(() -> {
			seek.setValue(5000);
			seek.dispatchEvent(new MouseEvent(seek, MouseEvent.MOUSE_DRAGGED, 0, 0, 50, 5, 1, false));
		});
		assertTrue(player.audioEngine.getPosition() >= 1.5, "seeks to the middle: " + player.audioEngine.getPosition());
		Program.edt(player.rewindButton::doClick);
		assertTrue(player.audioEngine.getPosition() < 1.0, "rewound: " + player.audioEngine.getPosition());

		Program.edt(player.playPauseButton::doClick);
		assertTrue(player.audioEngine.isPaused());
		Program.edt(player.playPauseButton::doClick);
		assertFalse(player.audioEngine.isPaused());

		Program.edt(() -> player.volumeSlider.setValue(40));
		assertEquals(40, player.audioEngine.getVolume());

		Program.edt(player.soloButton::doClick);
		Program.await(() -> player.audioEngine.isPlaying());
		assertEquals(both, player.audioEngine.getUrl());

		Program.edt(() -> {
			player.speedButton.onMousePressed(press(player.speedButton));
			player.speedButton.doClick();
		});
		assertEquals(1, player.speedButton.getFrameIndex());
		Program.await(() -> p.notices.stream().anyMatch(n -> n.contains("soundstretch")));
		assertTrue(p.notices.stream().anyMatch(n -> n.contains("Unable to find soundstretch")), "" + p.notices);
		assertTrue(new File(p.controller.getPathResolver().getTempDir(), "original.solo.wav").length() > 44);
		assertFalse(player.audioEngine.isPlaying());

		Program.edt(() -> player.setVisible(false));
		Program.await(() -> !overlay(player));
	}

	@Test
	void anOggTunePlays() throws Exception {
		// four seconds of 440 Hz, Ogg Vorbis, as an .ogg hotspot hands it to the player
		URL ogg = OverlaysTest.class.getResource("tune.ogg");
		AudioPlayerPanel player = p.controller.getCacheLoader();
		Program.edt(() -> player.showAudio(ogg, ogg, "Tune", new Point(60, 60), new Point(300, 200)));
		Program.await(() -> player.audioEngine.isPlaying());
		assertTrue(player.audioEngine.isPlaying(), "" + p.notices);
		Program.edt(() -> player.setVisible(false));
		Program.await(() -> !overlay(player));
	}

	@Test
	void recorderRecordsAlongTheTuneAndHandsTheTakeToTheMixer() throws Exception {
		URL tune = url(Program.wav(new File(media, "audio/song.acc.wav"), 2));
		AudioRecorderPanel recorder = p.controller.getCacheFlusher();
		Program.edt(() -> recorder.showFor(tune, "Song", new Point(60, 60), new Point(125, 60)));
		Program.await(() -> recorder.isVisible() && recorder.recordButton.isVisible());
		assertTrue(overlay(recorder));

		Program.edt(recorder.recordButton::doClick);
		RecorderPanel mixer = p.controller.getCacheWriter();
		Program.await(() -> overlay(mixer));
		assertTrue(overlay(mixer), "the take goes to the mixer when the tune ends");
		String folder = p.controller.getPathResolver().getIpasTempDir();
		Program.await(() -> new File(folder, "recording.wav").length() > 44);
		assertTrue(new File(folder, "recording.wav").length() > 44);
		assertTrue(new File(folder, "original.solo.wav").length() > 44);
		Program.await(() -> !overlay(recorder));
		assertFalse(recorder.recordButton.isSelected());
		Program.edt(() -> mixer.setVisible(false));
		Program.await(() -> !overlay(mixer));
	}

	@Test
	void mixerSavesTheTakeAsAWavInTheProductFolderAndConfirms() throws Exception {
		File take = Program.wav(new File(p.dir, "take/recording.wav"), 3);
		File original = Program.wav(new File(p.dir, "take/original.solo.wav"), 3);
		RecorderPanel mixer = p.controller.getCacheWriter();
		URL tune = url(new File(media, "audio/song.acc.wav"));
		Program.edt(() -> mixer.showPicture(tune, take.getPath(), original.getPath(), "Song", new Point(60, 60), new Point(300, 200)));
		Program.await(() -> mixer.audioRecorder.isPlaying());
		assertTrue(overlay(mixer) && mixer.playPauseButton.isVisible());

		Program.edt(mixer.saveButton::doClick);
		File saved = new File(p.controller.getGraphWindow().getDirectories().getProductPath(), "(iPAS) Song by Pat Lee.wav");
		assertTrue(saved.length() > 44, saved + " written");
		MessageDialog[] confirm = new MessageDialog[1];
		Program.await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof MessageDialog && w.isShowing()) confirm[0] = (MessageDialog) w;
			return confirm[0] != null;
		});
		assertEquals(Arrays.asList("  Go To \"My Files\"  ", "OK"), Program.buttonTexts(confirm[0]));
		Program.edt(() -> Program.find(confirm[0], javax.swing.AbstractButton.class).get(1).doClick());
		Program.await(() -> !overlay(mixer));
	}

	@Test
	void htmlViewerShowsAPageAndItsHotspotOpensANestedViewer() throws Exception {
		File second = new File(media, "glossary.html");
		Files.write(second.toPath(), "<html><body><p>Glossary</p></body></html>".getBytes("UTF-8"));
		File first = new File(media, "notes.html");
		Files.write(first.toPath(), ("<html><body>\n<!--ipas:int:pageWidth=\"300\"-->\n<!--ipas:int:pageHeight=\"200\"-->\n"
				+ "<img src=\"x.png\" width=\"100\" usemap=\"#m\">\n<map name=\"m\">\n"
				+ "<area shape=\"rect\" coords=\"10,10,40,40\" href=\"glossary.html?htmlViewer\" alt=\"hint:Glossary;btn:page\">\n"
				+ "</map></body></html>\n").getBytes("UTF-8"));
		ViewerPanel viewer = p.controller.createHelper();
		URL notes = url(first);
		Program.edt(() -> viewer.openPage(notes, "Notes", new Point(60, 60), new Point(400, 300)));
		Program.await(() -> !Program.find(viewer, MediaButton.class).isEmpty()
				&& Program.find(viewer, MediaButton.class).get(0).isVisible());
		assertTrue(overlay(viewer));
		assertTrue(viewer.getWidth() >= 300 && viewer.getHeight() >= 200);
		assertTrue(Program.find(viewer, JLabel.class).stream().anyMatch(l -> "Notes".equals(l.getText())));

		MediaButton hotspot = Program.find(viewer, MediaButton.class).get(0);
		int before = p.frame.getLayeredPane().getComponentCount();
		Program.edt(() -> hotspot.dispatchEvent(press(hotspot)));
		Program.await(() -> p.frame.getLayeredPane().getComponentCount() > before);
		ViewerPanel nested = (ViewerPanel) p.frame.getLayeredPane().getComponent(0);
		assertTrue(nested != viewer);
		Program.await(() -> Program.find(nested, JLabel.class).stream().anyMatch(l -> "Glossary".equals(l.getText())));
		assertTrue(Program.find(nested, JLabel.class).stream().anyMatch(l -> "Glossary".equals(l.getText())));

		Program.edt(() -> Program.find(viewer, ToggleButton.class).get(0).doClick());
		Program.await(() -> !overlay(viewer));
		assertFalse(overlay(viewer));
	}
}
