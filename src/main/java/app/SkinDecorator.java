/*
 * Loads a skin folder's images, cursors, TrueType fonts and SkinParameters.txt settings into
 * lookup tables and public style fields that other UI code reads. It also offers helpers for the
 * main frame's size, position and layered pane. loadSkin is the entry point: it normalises the
 * path, skips a repeat of the current skin, reads fonts, clears and refills the image and cursor
 * tables, reads parameters and finally notifies the context. Image and cursor lookups fall back
 * from the current skin to the default skin folder and then to a shared directory. Both tables are
 * keyed by lower-cased file name.
 */
package app;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import org.jvnet.substance.SubstanceLookAndFeel;

import app.ui4.GlassPane;
import app.util.ConfigReader;
import app.util.FileUtil;
import app.util.WindowUtils;
import ipas.AppConstants;
import ipas.MainFrame;
import ui.beans.LayeredLabel;

public class SkinDecorator
{
	// Skin folder used as a fallback when a file is missing from the current skin.
	private String defaultSkinPath;

	private MainFrame frame;
	/**
	 * Keyed by lower-cased file name; each successful loadSkin clears and rebuilds it.
	 */
	private Hashtable images = new Hashtable();
	/**
	 * Keyed by file name exactly as listed, not lower-cased. loadSkin never clears it, so fonts
	 * from skins loaded earlier remain available to getFont.
	 */
	private Hashtable fonts = new Hashtable();
	private Hashtable cursors = new Hashtable();
	/**
	 * File paths are built by appending a file name directly to this value.
	 */
	private String skinDirectory = "";
	private PlaybackController context;
	private GlassPane cursorHost;

	public int theaterBottom = 0;
	public int theaterRight = 0;
	public int theaterTopStyle = 1;
	public Color colorScheme = AppConstants.defaultColor;
	public Color stageBackground;
	public Color coverFontColor;
	public Font coverFont;
	public boolean coverFont3D;
	public Font stageFont;
	public Color stageFontColor;
	public boolean stageFont3D;
	public Font accuracyFont;
	public Color accuracyFontColor;
	public int accuracyFontYOffset;
	public Font scoreFont;
	public Color scoreFontColor;
	public int scoreFontYOffset;
	public Font scoreCardFont;
	public Color scoreCardFontColor;
	public int scoreCardFontYOffset;
	public Font buttonFont;
	public Color buttonFontColor;
	public boolean buttonFont3D;
	public int buttonFontYOffset;
	/**
	 * For these four limits, -1 means no limit: getMaxSize and getMinSize skip a value of -1.
	 */
	public int theaterMaxWidth = -1;
	public int theaterMaxHeight = -1;
	public int theaterMinWidth = -1;
	public int theaterMinHeight = -1;
	public int theaterControlAreaLeft = 140;
	public Color theaterTitleBarColor = Color.gray;
	public Dimension iconSize = new Dimension(30, 30);
	private boolean ready = true;
	/**
	 * Like the public fields, this is overwritten by loadParameters, with the same default of 30.
	 */
	private int stageFrameThickness = 30;
	public int theaterTop = 0;
	public int videoFrameThickness = 30;
	public int videoStatusBarHeight = 24;

	public SkinDecorator(PlaybackController context, MainFrame frame, GlassPane cursorHost)
	{
		this.frame = frame;
		this.context = context;
		this.cursorHost = cursorHost;

		defaultSkinPath = context.getPathResolver().getDefaultSkinDir();
		loadSkin(defaultSkinPath);
		// Cleared after the default skin loads, so a later loadSkin with the default path is not
		// caught by the equality check and loads again.
		skinDirectory = "";

		// If AppIcon.png was not found, getImage returns the noImage picture instead.
		frame.setIconImage(getImage("AppIcon.png"));
		registerFonts();
	}

	private void registerFonts()
	{
		// The fonts created here are not stored in the fonts table, so getFont does not see them.
		// An unreadable file is skipped without stopping the loop.
		String[] fontFileArray = FileUtil.listFileNames(context.getPathResolver().getFontsDir());

		for (int i = 0; i < fontFileArray.length; i++)
		{
			if (!fontFileArray[i].toLowerCase().endsWith(".ttf")) continue;
			{
				try
				{
					java.io.InputStream fin = new java.io.FileInputStream(context.getPathResolver().getFontsDir() + fontFileArray[i]);

					Font.createFont(Font.TRUETYPE_FONT, fin);

					fin.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	public String getSkinName()
	{
		return new File(skinDirectory).getName();
	}

	public String getSkinPath()
	{
		return skinDirectory;
	}

	public void loadSkin(String newSkinFolderPath)
	{
		if (newSkinFolderPath == null) return;

		newSkinFolderPath = FileUtil.normalizePath(newSkinFolderPath, true);

		// Asking for the current skin again does nothing: nothing reloads and notifyClosing is not
		// called.
		if (newSkinFolderPath.equalsIgnoreCase(skinDirectory)) return;

		skinDirectory = newSkinFolderPath;

		try
		{
			// Fonts are read first so loadParameters can find skin fonts through getFont.
			loadFontFiles();

			images.clear();
			cursors.clear();
			// Loaded before the folder scan so getImage always has a fallback. If it cannot be
			// found in any of the three places, the exception ends the load, which is logged with
			// notifyClosing skipped, while skinDirectory already names the new folder.
			loadImage("noImage.png");
			String[] fileNames = FileUtil.listFileNames(newSkinFolderPath);

			for (int i = 0; i < fileNames.length; i++)
			{
				String fileName = fileNames[i];

				// Only .png, .gif and .jpg names qualify, with case ignored. The hasImage check
				// skips noImage.png, which is already loaded.
				if ((!hasImage(fileName)) && (FileUtil.endsWithIgnoreCase(fileName, ".png") | FileUtil.endsWithIgnoreCase(fileName, ".gif") | FileUtil.endsWithIgnoreCase(fileName, ".jpg")))
				{
					loadImage(fileName);
				}

				if ((!hasCursor(fileName)) && FileUtil.endsWithIgnoreCase(fileName, ".cur"))
				{
					loadCursor(fileName);
				}
			}

			loadParameters();
		}
		catch (Exception e)
		{
			context.logMessage(e.getMessage());
			return;
		}

		// Reached only when the whole load succeeded.
		context.notifyClosing();
	}

	private Font readFont(ConfigReader reader, String keyBase, Font defaultFont)
	{
		// Name, style and size are all read under the same key base, with defaultFont supplying
		// the fallback. getFont then prefers a skin font file with that exact name.
		String name = reader.getFontName(keyBase, defaultFont);
		int style = reader.getFontStyle(keyBase, defaultFont);
		int size = reader.getFontSize(keyBase, defaultFont);
		Font f = getFont(name, style, size);
		return f;
	}

	private void loadParameters()
	{
		String fileName = skinDirectory + "SkinParameters.txt";
		ConfigReader reader = null;

		try
		{
			reader = new ConfigReader(fileName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Every public style field is reassigned below, so values from the previous skin never
		// carry over.
		colorScheme = reader.getColor("Color Scheme", AppConstants.defaultColor);

		stageBackground = reader.getColor("Stage Background", AppConstants.defaultBackground);
		coverFont = readFont(reader, "Cover Font", AppConstants.defaultFont);
		coverFontColor = reader.getColor("Cover Font Color", AppConstants.defaultColor);
		coverFont3D = reader.getBooleanOrDefault("Cover Font 3D", true);

		accuracyFontColor = reader.getColor("Accuracy Font Color", AppConstants.defaultColor);
		accuracyFont = readFont(reader, "Accuracy Font", AppConstants.defaultFont);
		accuracyFontYOffset = reader.getIntOrDefault("Accuracy Font Y Offset", 0);

		scoreFontColor = reader.getColor("Score Font Color", AppConstants.defaultColor);
		scoreFont = readFont(reader, "Score Font", AppConstants.defaultFont);
		scoreFontYOffset = reader.getIntOrDefault("Score Font Y Offset", 0);

		scoreCardFontColor = reader.getColor("Score Card Font Color", AppConstants.defaultColor);
		scoreCardFont = readFont(reader, "Score Card Font", AppConstants.defaultFont);
		scoreCardFontYOffset = reader.getIntOrDefault("Score Card Font Y Offset", 0);

		stageFont = readFont(reader, "Stage Font", AppConstants.defaultFont);
		stageFontColor = reader.getColor("Stage Font Color", AppConstants.defaultColor);
		stageFont3D = reader.getBooleanOrDefault("Stage Font 3D", true);

		buttonFont = readFont(reader, "Button Font", AppConstants.defaultFont);
		buttonFontColor = reader.getColor("Button Font Color", AppConstants.defaultColor);
		buttonFont3D = reader.getBooleanOrDefault("Button Font 3D", true);
		buttonFontYOffset = reader.getIntOrDefault("Button Font Y Offset", 0);

		stageFrameThickness = reader.getIntOrDefault("StageFrameThickness", 30);
		videoFrameThickness = reader.getIntOrDefault("VideoFrameThickness", 30);
		videoStatusBarHeight = reader.getIntOrDefault("VideoStatusBarHeight", 24);
		theaterBottom = reader.getIntOrDefault("TheaterBottom", 0);
		theaterRight = reader.getIntOrDefault("TheaterRight", 0);
		theaterMaxWidth = reader.getIntOrDefault("TheaterMaxWidth", -1);
		theaterMaxHeight = reader.getIntOrDefault("TheaterMaxHeight", -1);
		theaterMinWidth = reader.getIntOrDefault("TheaterMinWidth", -1);
		theaterMinHeight = reader.getIntOrDefault("TheaterMinHeight", -1);
		theaterTopStyle = reader.getIntOrDefault("TheaterTopStyle", 1);
		theaterControlAreaLeft = reader.getIntOrDefault("TheaterControlAreaLeft", 140);
		// Unlike the gray field initializer, a skin that omits this key gets a darker blue.
		theaterTitleBarColor = reader.getColor("TheaterTitleBarColor", Color.blue.darker());
		String className = reader.getStringOrDefault("ThemeClassName", null);
		// When the key is present it switches the Substance look-and-feel skin; when it is absent
		// the current one stays.
		if (className != null) SubstanceLookAndFeel.setSkin(className);
		// The toolbar restyles from the fields just set, so this call has to stay after them.
		frame.getToolBar().applyTheme(this);
	}

	private void loadCursor(String fileName) throws Exception
	{
		String filePath = skinDirectory + fileName;
		if (!FileUtil.fileExists(filePath))
		{
			// Search order is the current skin, then the default skin, then the shared cursors
			// directory.
			filePath = defaultSkinPath + fileName;
		}

		if (!FileUtil.fileExists(filePath))
		{
			filePath = context.getPathResolver().getCursorsDir() + fileName;
		}

		if (!FileUtil.fileExists(filePath))
		{
			throw new Exception("Unable to find skin image: " + fileName);
		}

		Image image = WindowUtils.loadImage(frame, filePath);

		if (image == null)
		{
			throw new Exception("Unable to load skin image: " + fileName);
		}

		// Every cursor gets a hotspot of (10, 10), and the file name doubles as the cursor's name.
		Cursor cursor =
			frame.getToolkit().createCustomCursor(image, new Point(10, 10), fileName);
		cursors.put(fileName.toLowerCase(), cursor);
	}

	public boolean hasCursor(String cursorName)
	{
		Object previous = cursors.get(cursorName.toLowerCase());

		if (previous != null) return true;

		return false;
	}

	private void loadImage(String fileName) throws Exception
	{
		String filePath = skinDirectory + fileName;

		if (!FileUtil.fileExists(filePath))
		{
			filePath = defaultSkinPath + fileName;
		}

		if (!FileUtil.fileExists(filePath))
		{
			// The final fallback asks the path resolver for its image location.
			filePath = context.getPathResolver().getImagePath(fileName);
		}

		if (!FileUtil.fileExists(filePath))
		{
			throw new Exception("Unable to find skin image: " + fileName);
		}

		Image image = WindowUtils.loadImage(frame, filePath);

		if (image == null)
		{
			throw new Exception("Unable to load skin image: " + fileName);
		}

		images.put(fileName.toLowerCase(), image);
	}

	public boolean hasImage(String name)
	{
		Object previous = images.get(name.toLowerCase());

		if (previous != null) return true;

		return false;
	}

	public Image getImage(String name)
	{
		// Example: getImage("Play.PNG") looks up "play.png". If that is missing it falls back to
		// "noimage.png", and if that is missing too it logs and returns null.
		Image image = (Image)images.get(name.toLowerCase());

		if (image == null)
		{
			image = (Image)images.get("noimage.png");
		}

		if (image == null)
		{
			context.logMessage("Decorator does not have this image: " + name);
			return null;
		}

		return image;
	}

	public ImageIcon getImageIcon(String filePath)
	{
		Image image = getImage(filePath);

		if (image == null) return null;

		return new ImageIcon(image);
	}

	private void loadFontFiles()
	{
		String[] fileNames = FileUtil.listFileNames(skinDirectory);

		for (int i = 0; i < fileNames.length; i++)
		{
			String filePath = fileNames[i];

			// Matches any name ending in "ttf" regardless of case, whether or not a dot comes
			// before it.
			if (FileUtil.endsWithIgnoreCase(filePath, "ttf"))
			{
				try
				{
					java.io.InputStream fin = new java.io.FileInputStream(skinDirectory + fileNames[i]);

					Font f = Font.createFont(Font.TRUETYPE_FONT, fin);

					fin.close();
					// Unlike images, the key is not lower-cased, so the name given to readFont
					// must match the file name's case.
					fonts.put(fileNames[i], f);
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	private Font getFont(String filename, int style, int size)
	{
		// Example: "Title.ttf", if loaded from a skin, is resized with deriveFont. Any other name
		// is passed to new Font as a family name.
		Font f1 = (Font)fonts.get(filename);

		if (f1 == null)
		{
			return new Font(filename, style, size);
		}

		f1 = f1.deriveFont(style, size);

		return f1;
	}

	public void applyFont(LayeredLabel label, int size)
	{
		// A size of -1 keeps stageFont's own size.
		if (size != -1)
			label.setFont(stageFont.deriveFont(stageFont.getStyle(), size));
		else
			label.setFont(stageFont);

		// In 3D mode the label gets a one-pixel horizontal and vertical offset; otherwise both
		// offsets are zero.
		if (this.stageFont3D)
		{
			label.setHorizontalOffset(1);
			label.setVerticalOffset(1);
		}
		else
		{
			label.setHorizontalOffset(0);
			label.setVerticalOffset(0);
		}

		label.setForeground(stageFontColor);
	}

	public void setCursor(Cursor cursor)
	{
		cursorHost.setCursor(cursor);
	}

	public Cursor getCursor(String cursorName)
	{
		Cursor cur = (Cursor)cursors.get(cursorName.toLowerCase());

		if (cur == null)
		{
			// An unknown cursor name yields the hand cursor rather than null.
			cur = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		}

		return cur;
	}

	public boolean isReady()
	{
		return ready;
	}

	public int getStageFrameThickness()
	{
		return stageFrameThickness;
	}

	public int getVideoFrameThickness()
	{
		return videoFrameThickness;
	}

	public Point getCenterPoint()
	{
		// The point is relative to the frame, not the screen.
		Point p = new Point(frame.getWidth() / 2, frame.getHeight() / 2);
		return p;
	}

	// Screen size minus the insets taken by task bars and similar.
	public static Dimension getUsableScreenSize()
	{
		// Example: a 1920x1080 screen with a 40-pixel task bar at the bottom gives 1920x1040.
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		Insets insets =
			Toolkit.getDefaultToolkit().getScreenInsets(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		int usableWidth = size.width - insets.left - insets.right;
		int usableHeight = size.height - insets.top - insets.bottom;
		Dimension uncoveredSize = new Dimension(usableWidth, usableHeight);
		return uncoveredSize;
	}

	public Point getFrameLocation()
	{
		return frame.getLocation();
	}

	public Dimension getMaxSize()
	{
		Dimension uncoveredSize = getUsableScreenSize();
		int width = uncoveredSize.width;
		int height = uncoveredSize.height;

		// Skin limits can only shrink the usable area. Example: 1920x1040 with TheaterMaxWidth
		// 1600 gives 1600x1040.
		if (theaterMaxWidth != -1)
		{
			width = Math.min(width, theaterMaxWidth);
		}

		if (theaterMaxHeight != -1)
		{
			height = Math.min(height, theaterMaxHeight);
		}

		// A fixed window size replaces both values with 1024x600, whatever the screen or skin.
		if (AppConstants.fixedWindowSize)
		{
			height = 600;
			width = 1024;
		}

		return new Dimension(width, height);
	}

	public Dimension getMinSize()
	{
		// Starts at 1024x768 and skin minimums can only lower it. Example: TheaterMinWidth 800 on
		// a 1366x728 usable area gives 800x728.
		Dimension minSizeAll = new Dimension(1024, 768);
		int width = minSizeAll.width;
		int height = minSizeAll.height;

		if (theaterMinWidth != -1)
		{
			width = Math.min(width, theaterMinWidth);
		}

		if (theaterMinHeight != -1)
		{
			height = Math.min(height, theaterMinHeight);
		}

		Dimension uncoveredSize = getUsableScreenSize();
		int returnWidth = Math.min(width, uncoveredSize.width); // Never larger than the usable screen area.
		int returnHeight = Math.min(height, uncoveredSize.height);
		return new Dimension(returnWidth, returnHeight);
	}

	public Point clampToFrame(Point mouse, int w2, int h2)
	{
		Dimension frameSize = frame.getSize();
		// The right and bottom limits are the frame size minus half of w2 and h2. Example: with a
		// frame 1000 wide and w2 of 200, x is clamped to 0..900.
		final int winXButBorderAllowanceToRight = frameSize.width - w2 / 2;
		final int winYButBorderAllowanceToDown = frameSize.height - h2 / 2;

		// Keep the point within the frame bounds.
		final int movementX = Math.max(Math.min(winXButBorderAllowanceToRight, mouse.x), 0);
		final int movementY = Math.max(Math.min(winYButBorderAllowanceToDown, mouse.y), 0);

		Point clampedPoint = new Point(movementX, movementY);
		return clampedPoint;
	}

	public Frame getFrame()
	{
		return frame;
	}

	public void addOverlay(JComponent component)
	{
		// Added to the palette layer at position 0, then validated so the layered pane lays it
		// out.
		frame.getLayeredPane().add(component, JLayeredPane.PALETTE_LAYER, 0);
		frame.getLayeredPane().validate();
	}

	public void removeOverlay(JComponent component)
	{
		frame.getLayeredPane().remove(component);
		frame.getLayeredPane().validate();
	}

	public JLayeredPane getLayeredPane()
	{
		return frame.getLayeredPane();
	}

	public int getContentHeight()
	{
		// Returns the toolbar's height.
		return frame.getToolBar().getHeight();
	}

	public int getVideoStatusBarHeight()
	{
		return videoStatusBarHeight;
	}

	public Rectangle getCurrentScreenBounds()
	{
		Point p = frame.getLocation();
		// Finds the screen whose bounds contain the frame's top-left corner. Returns null when no
		// screen does, for example when that corner lies off every screen.
		GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		for (int j = 0; j < gs.length; j++)
		{
			Rectangle gcBounds = gs[j].getDefaultConfiguration().getBounds();
			if (gcBounds.contains(p))
			{
				return gcBounds;
			}
		}
		return null;
	}

	public boolean isInTitleBar(Point mouse)
	{
		// False at once on platforms without a screen menu bar.
		if (!WindowUtils.hasScreenMenuBar()) return false;

		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		Rectangle gcBounds = gd.getDefaultConfiguration().getBounds();

		// Only the default screen is checked, with a fixed bar height of 22 pixels.
		double titleBarHeight = 22;
		// The default screen contains the point and the point lies within the bar at its top.
		if (gcBounds.contains(mouse) && mouse.y < gcBounds.getY() + titleBarHeight)
		{
			return true;
		}

		return false;
	}

	public void setStatusText(String text)
	{
		frame.getToolBar().setTitle(text);
	}

	public String getSkinRoot()
	{
		return context.getPathResolver().getSkinsDir();
	}

	public String resolveSkinFile(String filename)
	{
		return context.getPathResolver().getImagePath(filename);
	}
}
