/*
 * Sequencer listener for SpeakerPanel: on every onTick it re-applies the theme returned by the
 * event's getPlayer.
 */
package app.ui4;

import app.SequencerEvent;
import app.SequencerListener;

class SpeakerListener extends SequencerListener
{
    final SpeakerPanel panel;
    SpeakerListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    @Override
    public void onTick(SequencerEvent tick)
    {
        panel.applyTheme(tick.getPlayer());
    }
}
