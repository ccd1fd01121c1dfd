/*
 * Rechecks the mailer's Send button on each key typed in the To field, by calling
 * MailerPanel.onKeyTyped.
 */
package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ToFieldKeyListener extends KeyAdapter
{
	
	final MailerPanel owner;

	ToFieldKeyListener(MailerPanel host)
	{
		this.owner = host;
	}//constructor
		

	public void keyTyped(KeyEvent e)
	{
		this.owner.onKeyTyped(e);
	}//keyTyped	
}//class
