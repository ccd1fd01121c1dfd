/*
 * Forwards each volume slider change to SpeakerPanel.forwardVolumeChange, which passes it to the
 * sequencer's change listener.
 */
package app.ui4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeChangeListener implements ChangeListener
{
    final SpeakerPanel panel;
    VolumeChangeListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    public void stateChanged(ChangeEvent click)
    {
        panel.forwardVolumeChange(click);
    }
}
