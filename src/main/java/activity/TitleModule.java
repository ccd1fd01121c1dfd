/*
 * Holds a title's text, image, font and display flags for the mixer, which it notifies on activate
 * and deactivate; the module draws nothing itself. Activation expands tokens in the stored
 * template, records the text in the control state as LAST_TITLE_SHOWN and counts scrolling uses.
 * isActive2 reports the module's own active flag.
 */
package activity;

import java.awt.Font;
import java.io.File;

import javax.swing.ImageIcon;

import app.CaseInsensitiveSettings;
import ipas.AppConstants;
import app.util.FileUtil;

/**
 * Show a title, optionally scrolling, flashing, centered or as an image
 */
public class TitleModule
  extends CommandBase
{
	public static String TYPE_NAME = "TITLE";

	private String text;
	private String template;
	private boolean scrolling = false;
	private boolean centered = false;
	private boolean flashing = false;
	private boolean active = false;

	private Font font = null;
	private ImageIcon image = null;

	public TitleModule(ActivityParams map)
	{
		super(map, TYPE_NAME);
		// Clear gives an empty title and forgets the last title shown, and all other parameters
		// are then ignored.
		if (map.hasParam("Clear"))
		{
			text = "";
			getSession().getControlState().remove("LAST_TITLE_SHOWN");
			return;
		}

		flashing = map.hasParam("Flashing");
		centered = map.hasParam("Centered");
		scrolling = map.hasParam("Scrolling");

		text = map.getMode();
		if (map.hasParam("UseVar"))
		{
			String varName = map.getString("UseVar", (String) null);
			// With UseVar, the text comes from a control state variable; if that variable is
			// unset, scrolling is turned off.
			text = map.getSession().getControlState().getString(varName);
			if (text == null)
				scrolling = false;
		}
		template = text;

		if (map.hasParam("Image"))
		{
			// The image is looked up first next to the source file, then in shared files/images
			// beside that folder's parent. If neither exists, the text is used as the path as
			// given.
			String imageFile = getContext().getSourceName();
			String directory = new File(imageFile).getParent() + '/';
			if (!FileUtil.fileExists(directory + text))
			{
				directory = new File(directory).getParent() + "/shared files/images/";
				if (!FileUtil.fileExists(directory + text))
				{
					directory = "";
				}
			}

			image = new ImageIcon(directory + text);
		}

		String fontSpec = map.getString("Font", (String) null);
		if (fontSpec != null)
		{
			// Font takes name,size, so "Serif,16" gives plain Serif at 16.
			int firstComma = fontSpec.indexOf(',');
			String fontName = fontSpec.substring(0, firstComma);
			int size = Integer.parseInt(fontSpec.substring(firstComma + 1));
			font = new Font(fontName, Font.PLAIN, size);
		}
	}

	@Override
	synchronized public void activate()
	{
		super.activate();
		text = expandTokens(template);
		active = true;
		CaseInsensitiveSettings controls = getSession().getControlState();
		if (text != null)
			controls.put("LAST_TITLE_SHOWN", text);

		// limit the number of times scrolling is used
		if (scrolling)
		{
			// The count is kept in the control state across steps. Once it passes
			// MAX_SCROLLING_COUNT, this title and every later scrolling title show centered
			// instead.
			int count = controls.getInt("SCROLLING_TITLE_COUNT", 0) + 1;
			controls.putInt("SCROLLING_TITLE_COUNT", count);
			if (count > AppConstants.MAX_SCROLLING_COUNT)
			{
				scrolling = false;
				centered = true;
			}
		}

		getMixer().notifyListEvent(this);
		refresh();
	}

	/**
	 * remove ourselves from the HUD
	 */
	@Override
	synchronized public void deactivate()
	{
		active = false;
		getMixer().notifyListEvent(this);
		super.deactivate();
	}

	public boolean isCentered()
	{
		return centered;
	}

	public boolean isScrolling()
	{
		return scrolling;
	}

	public boolean isFlashing()
	{
		return flashing;
	}

	public String getText()
	{
		return text;
	}

	public ImageIcon getImage()
	{
		return image;
	}

	public Font getFont()
	{
		return font;
	}

	public boolean isActive2()
	{
		return active;
	}
}
