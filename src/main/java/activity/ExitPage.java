/*
 * Ends the running script step. With a Launch step, it registers the REMEMBER key on that script
 * and restarts the context. Without one, it closes the session and exits the JVM, first asking for
 * confirmation when an email is still being processed.
 */
package activity;

import javax.swing.JOptionPane;

public class ExitPage extends CommandBase {
  public static String typeName = "EXIT";
  private ScriptTask launchScript = null;
  private String failTarget;
  private String rememberKey = null;

  public ExitPage(ActivityParams program) {
    super(program, typeName);

    if (program.hasParam("Launch")) {
      launchScript = (ScriptTask) getEngine().findStep(program.getString("Launch", ""));
    }
    rememberKey = program.getString("REMEMBER", (String)null);
    failTarget = program.getString("Fail", (String)null);
  }
  /*
   * Finish the script task. If there are no emails in-process, exit
   * the application.
   */
  @Override
  public synchronized void activate() {
    super.activate();

    // The step deactivates right after being marked active, because every branch below leaves it
    // rather than waiting for input.
    deactivate();
    if (launchScript != null) {
      launchScript.register(rememberKey);
      getContext().restart(this);
    } else {
      if (!getSession().getSongLoader().isRunning()) {
        getSession().close();
        System.exit(0);
      } else {
        getSession().getSongLoader().showProgress();
        int code = JOptionPane.showConfirmDialog(getContext().getFrame(), "Your email is still being processed\nQuitting now will cancel the email.\nDo you want to quit now?", "iPAS eMailer", JOptionPane.YES_NO_OPTION);

        if (code == JOptionPane.YES_OPTION) {
          getSession().close();
          System.exit(0);
        } else {
          // Declining to quit jumps to the Fail label when one is given, and otherwise refreshes.
          if (failTarget != null) {
            getEngine().gotoLabel(failTarget);
          } else {
            refresh();
          }
        }
      }
    }
  }
  public ScriptTask getLaunchScript() {
    return launchScript;
  }
}
