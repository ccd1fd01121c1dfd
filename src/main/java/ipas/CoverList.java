package ipas;

import app.ActionHandler;
import app.UiAction;

/**
 * Routes the stage events of the controller's broadcaster to the frame.
 */
class CoverList extends ActionHandler {
  final MainFrame mainFrame;

  CoverList(MainFrame frame) {
    mainFrame = frame;
  }

  @Override
  public void onSettings(UiAction action) {
    mainFrame.showPanel(action);
  }

  @Override
  public void onTimerModule(UiAction action) {
    mainFrame.updateTimer(action);
  }

  @Override
  public void onPlayer(UiAction action) {
    mainFrame.updateSidePanel(action);
  }

  @Override
  public void onWindow(UiAction action) {
    mainFrame.updateEnabled(action);
  }

  @Override
  public void onScript(UiAction action) {
    mainFrame.handleButton(action);
  }

  @Override
  public void onComponentIndex(UiAction action) {
    mainFrame.addComponent(action);
  }

  /**
   * This handler removes the component; adding it is the job of onComponentIndex.
   */
  @Override
  public void onComponent(UiAction action) {
    mainFrame.removeComponent(action);
  }

  @Override
  public void onFingering(UiAction action) {
    mainFrame.showFingering(action.getTuner());
  }

  /**
   * This handler and the ones after it reach straight into the frame's panels and button. Those
   * fields must be set before the broadcaster delivers any event.
   */
  @Override
  public void onOptions(UiAction action) {
    mainFrame.storyPanel.setContent(action.getOptions());
  }

  @Override
  public void onConnection(UiAction action) {
    mainFrame.logoPanel.setLinkedItem(action.getConnection());
  }

  @Override
  public void onPanel(UiAction action) {
    mainFrame.logoPanel.setPopupParent(action.getPanel());
  }

  @Override
  public void onFlagEnabled(UiAction action) {
    mainFrame.scoreCardPanel.showScore(action.getEnabledState());
  }

  @Override
  public void onTuner(UiAction action) {
    // The help button is shown while the action reports enabled and hidden otherwise.
    mainFrame.helpButton.setVisible(action.isEnabled());
  }

  @Override
  public void onMedia(UiAction action) {
    mainFrame.speakerPanel.applyState(action.getMedia());
  }
}
