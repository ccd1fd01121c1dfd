/*
 * Shows a line of text, taken from the mode with its tokens expanded, as a label in the sequence
 * view. The font is either configured or driven by the skin, and it grows on tall views.
 * Activation applies the skin style, listens for resizes and may start a 500 ms timer that flips
 * the color through FlashTimerListener. Each resize or refresh picks the small or large font by
 * view height and re-adds the label on top. Activating a step that is already active only updates
 * the text and refreshes.
 */
package activity;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentListener;

import javax.swing.Timer;

import app.SkinDecorator;
import ui.beans.LayeredLabel;

/**
 * Show a line of text, optionally flashing
 */
public class TextModule
  extends CommandBase
{
	public static String TYPE_NAME = "TEXT";
	private static int LARGE_SIZE = 22;
	private static int SMALL_SIZE = 18;

	private Font largeFont;
	private Font smallFont;
	private LayeredLabel label2 = new LayeredLabel();
	private Color textColor = null;
	private boolean flashing = false;
	private String mode;
	private boolean useDefaultFont;

	private Timer flashTimer = new Timer(500, new FlashTimerListener(this));
	private ComponentListener resizeListener = new TextResizeAdapter(this);

	public TextModule(ActivityParams map)
	{
		super(map, TYPE_NAME);
		mode = map.getMode();

		label2.setRaised(true);
		textColor = map.getColor("Color", (Color) null);
		String fontSpec = map.getString("Font", (String) null);
		if (fontSpec != null)
		{
			useDefaultFont = false;
			// Font takes name,style,size, so "Serif,1,16" gives bold Serif at 16 for the small
			// font and 20 for the large one. A spec without two commas, or with non-numeric parts,
			// throws here.
			int firstComma = fontSpec.indexOf(',');
			int secondComma = fontSpec.indexOf(',', firstComma + 1);
			String fontName = fontSpec.substring(0, firstComma);
			int style = Integer.parseInt(fontSpec.substring(firstComma + 1, secondComma));
			int size = Integer.parseInt(fontSpec.substring(secondComma + 1));
			largeFont = new Font(fontName, style, size + 4);
			smallFont = new Font(fontName, style, size);
		}
		else
		{
			useDefaultFont = true;
			largeFont = new Font("Dialog", Font.PLAIN, LARGE_SIZE);
			smallFont = new Font("Dialog", Font.PLAIN, SMALL_SIZE);
		}
		label2.setFont(largeFont);
		if (textColor != null)
		{
			label2.setForeground(textColor);
		}

		flashing = map.hasParam("Flashing");
	}

	private void applyStyle()
	{
		SkinDecorator skin = getSession().getMainPanel();

		// the default fonts should change under skins
		if (useDefaultFont)
		{
			// Only the name and style come from the skin; the sizes stay at 22 and 18.
			Font font = skin.stageFont;
			largeFont = new Font(font.getName(), font.getStyle(), LARGE_SIZE);
			smallFont = new Font(font.getName(), font.getStyle(), SMALL_SIZE);
		}

		if (skin.stageFont3D)
		{
			label2.setHorizontalOffset(1);
			label2.setVerticalOffset(1);
		}
		else
		{
			label2.setHorizontalOffset(0);
			label2.setVerticalOffset(0);
		}
		if (textColor == null)
		{
			label2.setForeground(skin.stageFontColor);
		}

		label2.setFont(smallFont);
	}

	/**
	 * For flashing text, we change the color towards white and back again
	 */
	final void toggleColor()
	{
		// This compares by reference, so only the shared Color.white constant counts as white.
		if (label2.getForeground() == java.awt.Color.white)
		{
			label2.setForeground(textColor);
		}
		else
		{
			label2.setForeground(java.awt.Color.white);
		}
	}

	@Override
	public void onRefresh()
	{
		// Views under 500 pixels high get the small font, and taller ones get the large font.
		if (getSequence().getHeight() < 500)
		{
			label2.setFont(smallFont);
		}
		else
		{
			label2.setFont(largeFont);
		}
		// this serves to bring our component to the top
		getSequence().removeContent(label2);
		getSequence().setContent(label2);
	}

	@Override
	synchronized public void activate()
	{
		label2.setText(expandTokens(mode));
		if (textColor != null)
		{
			label2.setForeground(textColor);
		}

		// Text and color are set before this check, so a repeat activation still shows newly
		// expanded tokens.
		if (isActive())
		{
			refresh();
			return;
		}

		applyStyle();
		label2.addComponentListener(resizeListener);
		if (label2.getWidth() == 0)
		{
			getSequence().setContent(label2);
		}
		else
		{
			getSequence().setContent(label2);
		}
		if (flashing)
			flashTimer.start();
		super.activate();
		refresh();
	}

	@Override
	synchronized public void deactivate()
	{
		super.deactivate();
		if (flashing)
			flashTimer.stop();
		label2.removeComponentListener(resizeListener);
		getSequence().removeContent(label2);
	}
}
