package window;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;

/**
 * A curtain panel that fades in and out over the main panel.
 *
 */
public class CurtainPanel extends JPanel
{
	// setup information...
	private PlaybackController appContext;
	private Color color = Color.black;
	FXWorker tween = null;
	ActionListener listener = null;

	/**
	 * whether the curtain is showing.
	 */
	boolean shown = false;
	/**
	 * where the curtain is tweening to.
	 */
	boolean targetShown = false;

	private ActionListener tweenListener =
		new CurtainListener(
			this);

	/**
	 * you call this to set up a curtain panel.
	 * 
	 * @param c
	 *            the panel this curtain covers.
	 */
	public CurtainPanel(WindowPanel c, PlaybackController appContext)
	{
		this.appContext = appContext;
		try
		{
			initPanel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initPanel()
	{
		setOpaque(false);
	}

	/**
	 * stops any tweening that's occurring.
	 */
	private void stopTween()
	{
		FXWorker old = tween;
		tween = null;
		// Resetting the target means callers must set it again after stopping.
		targetShown = false;
		if (old != null)
			old.dispose();
	}

	/**
	 * paints the curtain colour with the alpha of the current tween state.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		// With no tween running, the curtain is either fully clear or fully solid.
		int alpha = shown ? 0xff : 0;
		if (tween != null && tween.isRunning())
		{
			if (targetShown)
				alpha = 0xff * tween.getPercentDone() / 100;
			else
				alpha = 0xff * (100 - tween.getPercentDone()) / 100;
		}

		g.setColor(
			new Color(
				color.getRed(),
				color.getGreen(),
				color.getBlue(),
				alpha));

		// Fills the whole panel in its own coordinates, starting at 0,0.
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * makes the curtain visible and starts the tween.
	 */
	private void startTween()
	{
		setVisible(true);
		tween =
			appContext.getFtpLibrary().createWorker("CurtainUp", 30, 1, 2 * 8, tweenListener);
		tween.start();
	}

	/**
	 * tells the curtain to fade in and calls the listener at the end of the
	 * animation.
	 * 
	 * @param l
	 *            called when the animation is finished
	 */
	public void showCurtain(ActionListener l, Color color)
	{
		stopTween();
		this.color = color;
		this.listener = l;
		targetShown = true;
		startTween();
	}

	/**
	 * tells the curtain to fade out and calls the listener at the end of the
	 * animation.
	 * 
	 * @param l
	 *            called when the animation is finished
	 */
	public void hideCurtain(ActionListener l)
	{
		stopTween();
		this.listener = l;
		targetShown = false;
		startTween();
	}

	/**
	 * sets whether the curtain is down or not without an animation. If the
	 * curtain is already in that state then this does nothing.
	 * 
	 * @param shown
	 *            whether the curtain should be showing
	 */
	public void setCurtain(boolean shown, Color color)
	{
		// A tween in progress is left alone when the state already matches.
		if (this.shown == shown)
			return;
		stopTween();
		this.color = color;
		this.shown = shown;
		setVisible(this.shown);
		repaint();
	}

	public void applyTheme(SkinDecorator theme)
	{
	}
}
