package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the save and cancel button clicks to the panel.
 */
class SaveRecordingListener implements ActionListener
{
	final SaveRecordingPanel panel;

	SaveRecordingListener(SaveRecordingPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Both buttons share this class; the action command tells save from cancel.
		panel.onButtonClicked( e );
	}
}
