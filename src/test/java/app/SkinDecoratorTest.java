package app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Skin folders loaded by SkinDecorator, starting from the shipped default skin. */
class SkinDecoratorTest {

	static Testbed bed;
	static SkinDecorator skin;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
		// The controller's main panel is the SkinDecorator.
		skin = bed.controller.getMainPanel();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void theShippedDefaultSkinGivesTheWindowItsColoursAndIcon() {
		assertEquals(Color.black, skin.stageBackground);
		assertEquals(new Color(96, 96, 96), skin.theaterTitleBarColor);
		assertEquals(Font.BOLD, skin.stageFont.getStyle());
		assertSame(skin.getImage("AppIcon.png"), bed.frame.getIconImage());
	}

	@Test
	void aSkinFolderIsLoadedWithItsParametersImagesAndFallbacks() throws Exception {
		File dir = new File(bed.dir, "lib/skins/blue");
		dir.mkdirs();
		// Copied under an upper-case name, then looked up below as close.png.
		Files.copy(new File(bed.dir, "lib/skins/default/AppIcon.png").toPath(),
				new File(dir, "Close.PNG").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Text after "//" is ignored, and so is a line starting with it. Font style 2 is
		// Font.ITALIC. The commented-out thickness keeps the default of 30. 300 is outside 0 to
		// 255, so the colour scheme falls back to the default.
		bed.write("lib/skins/blue/SkinParameters.txt",
				"Stage Background = 0,0,255 // blue stage\n"
				+ "Stage Font = Serif,2,20\n"
				+ "TheaterMaxWidth = 800\n"
				+ "// StageFrameThickness = 5\n"
				+ "Color Scheme = 300,0,0\n");

		skin.loadSkin(bed.controller.getPathResolver().getSkinPath("blue"));

		assertEquals("blue", skin.getSkinName());
		assertEquals(Color.blue, skin.stageBackground);
		assertEquals(20, skin.stageFont.getSize());
		assertEquals(Font.ITALIC, skin.stageFont.getStyle());
		// The maximum width is capped by the usable screen width.
		assertEquals(Math.min(800, SkinDecorator.getUsableScreenSize().width), skin.getMaxSize().width);
		assertEquals(30, skin.getStageFrameThickness());
		assertEquals(ipas.AppConstants.defaultColor, skin.colorScheme);
		assertTrue(skin.hasImage("close.png"));
		assertNotNull(skin.getImage("noImage.png"));
		// Any unknown image name gives the same noImage.png placeholder.
		assertSame(skin.getImage("noImage.png"), skin.getImage("missing.png"));
	}
}
