/*
 * Jumps unconditionally to the label named by the step's mode text, activating and deactivating
 * itself immediately beforehand.
 */
package activity;

public class GotoPage extends CommandBase {
  public static String typeName = "GOTO";
  private String target = "";

  public GotoPage(ActivityParams program) {
    super(program, typeName);
    target = program.getMode();
  }
  @Override
  public synchronized void activate() {
    super.activate();
    super.deactivate();

    getEngine().gotoLabel(target);
  }
}
