/*
 * Forwards clicks on the mailer's change button to MailerPanel.onChangeEmail, passing the click
 * event through unchanged.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeEmailListener implements ActionListener{
	final MailerPanel owner;

	ChangeEmailListener(MailerPanel host){
		this.owner = host;
	}//constructor
		
	public void actionPerformed(ActionEvent e){
		this.owner.onChangeEmail(e);
		
		
	}//actionPerformed		
}//class
