/*
 * Relays each step result to AudioTestPanel.handleResult; onFinished keeps the inherited empty
 * body.
 */
package app.levelcheck;

class ResultForwarder extends StepListener {
  final AudioTestPanel panel;

  ResultForwarder(AudioTestPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onStepResult(StepResult response) {
    panel.handleResult(response);
  }
}
