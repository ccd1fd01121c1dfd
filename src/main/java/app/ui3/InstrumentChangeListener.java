/*
 * Relays a combo box's item events to the owning ToneControlPanel.
 */
package app.ui3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InstrumentChangeListener implements ItemListener
{
  final ToneControlPanel panel;
  
  InstrumentChangeListener(ToneControlPanel panel)
  { this.panel = panel; }
  
  public void itemStateChanged(ItemEvent e)
  {
    // Ignores the DESELECTED event fired for the previous item, so the panel reacts only to the
    // new selection.
    if (e.getStateChange() == ItemEvent.SELECTED)
    { panel.onInstrumentChanged(e); }
  }
}
