/*
 * Carries a step's outcome state and the panel that produced it, built through the two static
 * factories.
 */
package app.levelcheck;

public class StepResult {
  public static int RESULT_PASSED= 0;
  public static int RESULT_RETRY= 1;
  public static int RESULT_RESTART= 2;
  public static int RESULT_CLOSED= 3;

  private int state;
  private Object source;

  public StepResult() {}

  /**
   * Leaves state at its default 0, which equals RESULT_PASSED.
   */
  public static StepResult forSource(Object source) {
    StepResult result = new StepResult();
    result.source = source;
    return result;
  }

  public static StepResult forSourceWithState(Object source, int state) {
    StepResult result = new StepResult();
    result.state = state;
    result.source = source;
    return result;
  }

  public int getState() {
    return state;
  }
}
