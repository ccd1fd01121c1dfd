/*
 * Passes each volume slider change to MailerPanel.onVolumeChanged, which sets the recording
 * buffer's volume.
 */
package app.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeListener implements ChangeListener
{
	final MailerPanel owner;

	VolumeListener(MailerPanel host)
	{
		this.owner = host;
	}//constructor
		
	public void stateChanged(ChangeEvent e)
	{
		this.owner.onVolumeChanged(e);
		
	}//stateChanged		
}//class
