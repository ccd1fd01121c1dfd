/*
 * Sequencer listener for ThisScorePanel: on every onTick it re-applies the theme returned by the
 * event's getPlayer.
 */
package app.ui4;

import app.SequencerEvent;
import app.SequencerListener;

class ThisScoreListener extends SequencerListener
{
    final ThisScorePanel panel;
    ThisScoreListener(ThisScorePanel receiver)
    {
        panel = receiver;
    }
    @Override
    public void onTick(SequencerEvent tick)
    {
        panel.applyTheme(tick.getPlayer());
    }
}
