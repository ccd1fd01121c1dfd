/*
 * Shows or hides the mailer's playback controls when the recording checkbox is clicked, through
 * MailerPanel.onRecordingToggled.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecordingToggleListener implements ActionListener
{
	final MailerPanel owner;

	RecordingToggleListener(MailerPanel host)
	{
		this.owner = host;
	}//constructor
		
	public void actionPerformed(ActionEvent e)
	{
		this.owner.onRecordingToggled(e);
	}//actionPerformed		
}//class
