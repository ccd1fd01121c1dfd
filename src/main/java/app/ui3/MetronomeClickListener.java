/*
 * Passes each mouse click on the component it listens to on to ToneControlPanel.onMetronomeClick,
 * with the event unchanged.
 */
package app.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MetronomeClickListener extends MouseAdapter
{
  final ToneControlPanel panel;
  
  MetronomeClickListener(ToneControlPanel panel)
  { this.panel = panel; }
  
  @Override
  public void mouseClicked(MouseEvent e)
  { panel.onMetronomeClick(e); }
}
