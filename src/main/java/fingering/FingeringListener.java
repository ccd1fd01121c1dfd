/*
 * Forwards each sequencer tick to the fingering panel, passing the event's getPlayer result to
 * setTheme as the skin.
 */
package fingering;

import app.SequencerEvent;
import app.SequencerListener;

class FingeringListener extends SequencerListener
  {
  final FingeringPanel panel;

  FingeringListener(final FingeringPanel jp)
    {
    super();
    this.panel = jp;
    }

  @Override
  public void onTick(final SequencerEvent e)
    {
    panel.setTheme(e.getPlayer());
    }
  }
