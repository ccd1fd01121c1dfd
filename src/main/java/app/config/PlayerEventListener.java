/*
 * Receives JMF controller events for a MediaPlayer. It clears the owner's realizing flag on
 * RealizeCompleteEvent and pauses the owner on EndOfMediaEvent, so started is reset when playback
 * runs out.
 */
package app.config;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.RealizeCompleteEvent;

class PlayerEventListener implements ControllerListener
{
	final MediaPlayer owner;

	
	PlayerEventListener(MediaPlayer owner) { this.owner = owner; }

	
	public void controllerUpdate(ControllerEvent e)
	{
		if (e instanceof RealizeCompleteEvent)
			owner.realizing = false;
	
		// reset start flag's 
		if (e instanceof EndOfMediaEvent) owner.pause();
	}
	
}
