package window;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import app.SkinDecorator;

/**
 * The panel that's part of the 'working' content area
 */
public class ContentPanel extends JPanel
{
	public ContentPanel()
	{
		// Build failures are printed and swallowed.
		try
		{
			initLayout();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initLayout()
	{
		// BorderLayout lets setContent place a single component in the centre.
		setLayout(new BorderLayout());
		setOpaque(false);
	}

	public void applyTheme(SkinDecorator theme)
	{
	}
}
