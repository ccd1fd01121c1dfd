/*
 * Starts playback of the performance recording when the mailer's Play button is clicked, by
 * calling MailerPanel.onPlay.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayListener implements ActionListener
{
	final MailerPanel owner;

	PlayListener(MailerPanel host)
	{
		this.owner = host;
	}//constructor
		
	public void actionPerformed(ActionEvent e)
	{
		this.owner.onPlay(e);
		
	}//actionPerformed		
}//class
