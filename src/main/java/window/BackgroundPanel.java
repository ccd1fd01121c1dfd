package window;

import app.util.WindowUtils;
import ipas.AppConstants;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * The panel that serves as the background to the window.
 * 
 */
public class BackgroundPanel extends JPanel
{
	// setup stuff
	private Image image = null;
	/**
	 * The image is painted directly and not as a child, so the layout holds no components of its
	 * own.
	 */
	private BorderLayout layout = new BorderLayout();

	// internal flag for whether to stretch the image to cover the whole pane or
	// center it.
	private boolean stretch = false;
	// caches the image path so we don't get it more than once.
	private String imagePath = "";

	/**
	 * creates the background panel.
	 */
	public BackgroundPanel()
	{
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
		setLayout(layout);
		setBackground(AppConstants.defaultBackground);
		setOpaque(true);
	}

	/**
	 * paints the image with the given opacity.
	 * 
	 * @param g
	 *            the graphics to paint into
	 * @param opacity
	 *            opacity from 0 to 255
	 * @return true if an image was drawn; false if no image
	 */
	public boolean paintImage(Graphics g, int opacity)
	{
		if (image == null)
			return false;

		Graphics2D g2 = (Graphics2D) g;
		// Maps 0..255 to 0.0..1.0 alpha, for example 128 gives about 0.5.
		g2.setComposite(AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER,
			(float) opacity / 255));

		if (image != null)
		{
			if (stretch)
				g.drawImage(
					image,
					0,
					0,
					getWidth() + 2,
					getHeight() + 2,
					this);
			else
			{
				// the invariant: if an image draw happens, try to clear the
				// background too in this method.
				g.setColor(getBackground());
				// Only the clip is cleared, which assumes a clip is set as it is during normal
				// painting.
				Rectangle clip = g.getClipBounds();
				g.fillRect(clip.x, clip.y, clip.width, clip.height);

				// compute the starting position for the centered image.
				int xPos = (getWidth() - image.getWidth(this)) / 2;
				int yPos = (getHeight() - image.getHeight(this)) / 2;
				g.drawImage(
					image,
					xPos,
					yPos,
					image.getWidth(this),
					image.getHeight(this),
					this);
			}
		}
		// Restores full opacity so later painting with this Graphics is unaffected.
		g2.setComposite(AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER,
			(float) 1));

		return true;
	}

	// overrides the default painter to do special image painting
	public void paint(Graphics g)
	{
		super.paint(g);
		paintImage(g, 255);
	}

	/**
	 * sets the image path to be this one and loads the image; a null path
	 * clears the image.
	 * 
	 * @param path
	 *            the image path
	 */
	public synchronized void setImagePath(String path)
	{
		if (path == null)
		{
			image = null;
			setOpaque(true);
			// Reset to null so any later non-null path is treated as new and loaded again.
			imagePath = null;
			return;
		}

		// The match ignores case, so paths that differ only in case do not reload.
		if (path.equalsIgnoreCase(imagePath))
			return;

		image = WindowUtils.loadImage(this, path);
		// Non-opaque because the image itself is drawn in paint.
		setOpaque(false);
		imagePath = path;
	}

}
