package ipas;

import app.context.ScriptEvent;

/**
   * update the frame title when the profile list changes
   */
class TitleUpdater
    extends app.context.ScriptListener {
  final MainFrame mainFrame;

  TitleUpdater(MainFrame frame) {
    mainFrame = frame;
  }

  @Override
  public void onReset(ScriptEvent e){
    mainFrame.updateTitle();
  }
}
