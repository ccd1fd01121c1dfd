/*
 * Fires when the replay timer runs out: it shows the sequence module's buttons again and restarts
 * playback.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayListener
	implements ActionListener
{
	final SequenceModule owner;

	ReplayListener(SequenceModule value)
	{
		owner = value;
	}

	public void actionPerformed(ActionEvent ae)
	{
		owner.setButtonsVisible(true);
		owner.getSession().startPlayback();
	}
}
