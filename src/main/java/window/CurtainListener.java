package window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * a tween listener that repaints the CurtainPanel and, when the tween is
 * finished, updates its state and notifies its listener.
 * 
 */
class CurtainListener implements ActionListener
{
	final CurtainPanel panel;

	CurtainListener(CurtainPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event)
	{
		panel.repaint();
		// Reads panel.tween, so this must only fire while a tween is set.
		if (panel.tween.isFinished())
		{
			// The target is committed only when finished, so paint still shows the fade until
			// then.
			panel.shown = panel.targetShown;
			if (panel.listener != null)
			{
				panel.listener.actionPerformed(new ActionEvent(
					this,
					0,
					"Curtain"));
			}
			// Hidden after the listener runs, so the listener still sees the curtain visible.
			panel.setVisible(panel.shown);
		}
	}
}
