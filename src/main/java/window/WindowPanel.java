package window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import app.Director;
import app.PlaybackController;
import app.SkinDecorator;
import layout.PanelLayout;

/**
 * The main panel that holds the curtain, the content area and the background
 * of the window.
 */
public class WindowPanel extends JPanel
{
	// details of what it's working with.
	Director frame;
	/**
	 * When false, callers are expected not to swap content; this class itself never reads the
	 * flag.
	 */
	private boolean contentEnabled = true;
	private PanelLayout layout = new PanelLayout();

	/**
	 * Stays null when the no-argument constructor is used, so the curtain methods then throw.
	 */
	private CurtainPanel curtain = null;
	private ContentPanel contentPanel = new ContentPanel();
	private BackgroundPanel background = new BackgroundPanel();
	private boolean hasShadows = false;
	private ImageIcon leftShadow, topShadow, topLeftShadow;

	/**
	 * creates the panel without a frame or a curtain.
	 */
	public WindowPanel()
	{
		// Any failure while building is printed and swallowed, leaving a partly built panel.
		try
		{
			initComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * You call this with the frame that this component will be in; the app
	 * context is handed to the curtain.
	 */
	public WindowPanel(Director frame, PlaybackController appContext)
	{
		try
		{
			// The frame must be set before the curtain is built, since the curtain is created with
			// this panel.
			this.frame = frame;
			curtain = new CurtainPanel(this, appContext);
			initComponents();
			addListeners();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initComponents()
	{
		setLayout(layout);

		// Added first so it is topmost in Swing's z-order, above the content and the background.
		if (curtain != null)
			add(curtain);
		add(contentPanel);
		// Added last so it is painted beneath the curtain and the content.
		add(background);
	}

	private void addListeners()
	{
		addComponentListener(new PanelComponentListener(this));
	}

	/**
	 * gets the background panel.
	 */
	public BackgroundPanel getBackgroundPanel()
	{
		return background;
	}

	/**
	 * sets the content-enabled flag.
	 * 
	 * @param enabled
	 *            the new value of the flag
	 */
	public void setContentEnabled(boolean enabled)
	{
		contentEnabled = enabled;
	}

	/**
	 * is content changing enabled?
	 * 
	 * @return the content-enabled flag
	 */
	public boolean isContentEnabled()
	{
		return contentEnabled;
	}

	/**
	 * sets the panel in the content area
	 */
	public void setContent(Component component)
	{
		if (component == null)
			return;

		// Adds in the centre of a BorderLayout, which replaces any earlier centre component; null
		// input is ignored.
		contentPanel.add(component, BorderLayout.CENTER);
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * removes the panel in the content area
	 */
	public void removeContent(Component component)
	{
		if (component == null)
			return;

		contentPanel.remove(component);
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * returns the size of the content area.
	 */
	public Dimension getContentSize()
	{
		return contentPanel.getSize();
	}

	/**
	 * fades in the curtain in the background colour. The ActionListener is
	 * called when the sequence is finished.
	 */
	public void lowerCurtain(ActionListener l)
	{
		// The curtain fades to the stage background colour, so a fully lowered curtain matches the
		// empty stage.
		curtain.showCurtain(l, background.getBackground());
	}

	/**
	 * hides the Curtain...
	 */
	public void raiseCurtain()
	{
		// Snaps the curtain fully down first so the fade out always starts from opaque.
		showCurtain();
		curtain.hideCurtain(null);
	}

	/**
	 * shows the curtain at once, without an animation.
	 */
	public void showCurtain()
	{
		curtain.setCurtain(true, background.getBackground());
	}

	/**
	 * applies the skin to the panel and its parts, and loads the shadow images
	 * if the skin has them.
	 */
	public void applyTheme(SkinDecorator theme)
	{
		curtain.applyTheme(theme);
		contentPanel.applyTheme(theme);
		background.setBackground(theme.stageBackground);
		// The left shadow alone decides; all three shadow images are then assumed to exist.
		hasShadows = theme.hasImage("leftShadow.png");
		if (hasShadows)
		{
			leftShadow = theme.getImageIcon("leftShadow.png");
			topShadow = theme.getImageIcon("topShadow.png");
			topLeftShadow = theme.getImageIcon("topLeftShadow.png");
		}

	}

	public void paint(Graphics g)
	{
		// Shadows are drawn after the children so they sit on top of everything.
		super.paint(g);
		if (hasShadows)
		{
			// Placed below the corner image, for example starting at y = 20 if the corner is 20
			// pixels high.
			leftShadow.paintIcon(this, g, 0, topLeftShadow.getIconHeight());
			topLeftShadow.paintIcon(this, g, 0, 0);
			topShadow.paintIcon(this, g, topLeftShadow.getIconWidth(), 0);
		}
	}

}
