/*
 * Sequencer listener for TunerPanel: on every onTick it re-applies the theme returned by the
 * event's getPlayer.
 */
package app.ui4;

import app.SequencerEvent;
import app.SequencerListener;

class TunerListener extends SequencerListener
{
    final TunerPanel panel;
    TunerListener(TunerPanel receiver)
    {
        panel = receiver;
    }
    @Override
    public void onTick(SequencerEvent tick)
    {
        panel.applyTheme(tick.getPlayer());
    }
}
