package ipas;

import app.context.ScriptEvent;
import app.context.ScriptListener;

/**
 * Listens to the running script: an EXIT page that names a script starts that script, and a
 * script error is reported.
 */
class PropLibrary extends ScriptListener {
  final MainFrame mainFrame;

  PropLibrary(MainFrame frame) {
    mainFrame = frame;
  }

  @Override
  public void onOpened(ScriptEvent e) {
    mainFrame.startScript(e.getScriptData());
  }

  @Override
  public void onError(ScriptEvent e) {
    // A script error is passed on to onScriptEnded with the whole event. No separate error path is
    // taken here.
    mainFrame.onScriptEnded(e);
  }
}
