/*
 * Sequencer listener for ScoreCardPanel: on every onTick it re-applies the theme returned by the
 * event's getPlayer.
 */
package app.ui4;

import app.SequencerEvent;
import app.SequencerListener;

class ScoreCardListener extends SequencerListener
{
    final ScoreCardPanel panel;
    ScoreCardListener(ScoreCardPanel receiver)
    {
        panel = receiver;
    }
    @Override
    public void onTick(SequencerEvent tick)
    {
        panel.applyTheme(tick.getPlayer());
    }
}
