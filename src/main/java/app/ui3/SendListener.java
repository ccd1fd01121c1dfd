/*
 * Sends the mailer's message when Send is clicked, by calling MailerPanel.onSend with the click
 * event.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendListener implements ActionListener{
	final MailerPanel owner;

	SendListener(MailerPanel host){
		this.owner = host;
	}//constructor
		
	public void actionPerformed(ActionEvent e){
		this.owner.onSend(e);
		
		
	}//actionPerformed		
}//class
