/*
 * Stops playback of the recording when the mailer's Stop button is clicked, by calling
 * MailerPanel.onStop.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopListener implements ActionListener
{
	final MailerPanel owner;

	StopListener(MailerPanel host)
	{
		this.owner = host;
	}//constructor
		
	public void actionPerformed(ActionEvent e)
	{
		this.owner.onStop(e);
		
	}//actionPerformed		
}//class
