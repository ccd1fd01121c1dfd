package ipas;

import app.context.ScriptEvent;
import app.context.ScriptListener;
import ui.ToggleButton;

/**
 * Attached to the running script's song selection when a drill button is pressed: the button
 * stays selected until the selection changes.
 */
class DrillListener extends ScriptListener {
  final MainFrame mainFrame;
  final ToggleButton button;

  DrillListener(MainFrame frame, ToggleButton button) {
    mainFrame = frame;
    this.button = button;
  }

  @Override
  public void onClose(ScriptEvent e) {
    // This only deselects the button. The listener stays attached to the selection.
    button.setSelected(false);
  }
}
