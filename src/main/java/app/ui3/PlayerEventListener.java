/*
 * Passes player state events from the recording buffer to MailerPanel.onPlayerStateChanged, which
 * keeps Play and Stop in step.
 */
package app.ui3;

import R.PlayerEvent;
import R.PlayerListener;

class PlayerEventListener extends PlayerListener
{
	final MailerPanel owner;

	PlayerEventListener(MailerPanel host)
	{
		this.owner = host;
	}//constructor
		
	@Override
	public void onState(PlayerEvent e)
	{
		this.owner.onPlayerStateChanged(e);
		
	}//onState
	
}//class
