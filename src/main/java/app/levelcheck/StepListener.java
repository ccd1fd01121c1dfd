/*
 * Empty callbacks; subclasses override only the ones they need.
 */
package app.levelcheck;

public class StepListener {
  public void onStepResult(StepResult result) {
  }

  public void onFinished(StepResult result) {

  }

}
