/*
 * Gives one empty callback for each kind of UiAction, so a subclass overrides only the callbacks
 * it needs. Every method here ignores its action. StandaloneTunerHandler extends this class and
 * keeps every callback empty.
 */
package app;

public class ActionHandler {

  /**
   * The action passed in is never read, so any UiAction can be passed without effect.
   */
  public void onSettings(UiAction action) {
  }

  public void onOptions(UiAction action) {
  }

  public void onTimerModule(UiAction action) {  
  }

  public void onScript(UiAction action) {
  }

  public void onWindow(UiAction action) {
  }


  public void onMouse(UiAction action) {
  }


  public void onComponentIndex(UiAction action) {
  }


  public void onComponent(UiAction action) {
  }


  public void onFlagEnabled(UiAction action) {
  }

  public void onTuner(UiAction action) {
  }

  public void onPanel(UiAction action) {
  }

  public void onConnection(UiAction action) {
  }


  public void onFingering(UiAction action) {
  }

  public void onMedia(UiAction action) {
  }

  public void onPlayer(UiAction action) {
  }


  public void onFlagVisible(UiAction action) {
  }

  public void onFlagActive(UiAction action) {
  }

  public void onText(UiAction action) {
  }

  public void onLaunch(UiAction action) {
  }

  public void onService(UiAction action) {
  }
  public void onUrl(UiAction action) {
  }


}
