/*
 * Evaluates one named condition when activated and jumps to the True or False label, refreshing
 * instead when the chosen label is empty. The condition comes from the mode text, and activate
 * matches it case-insensitively against a fixed set of names; an unrecognised name makes no jump.
 * The constructor resolves the Track step for TEMPO conditions and the Script step for SCRIPTVALID
 * or titled SCRIPT conditions. It aborts with an error when either label is unknown.
 */
package activity;

import java.sql.Timestamp;

import app.AppPreferences;
import R.MidiPlayer;
import R.MidiScore;

public class IfPage extends CommandBase {
  public static String typeName = "IF";
  private String condition;
  private String trueTarget;
  private String falseTarget;

  private ActivityParams step;
  private MidiFileActivity track;
  private ScriptTask script;
  private AppPreferences state2;

  public IfPage(ActivityParams program) {
    super(program, typeName);
    step = program;
    state2 = getSession().getSettings();

    // Upper-casing lets the startsWith tests below match regardless of how the script wrote the
    // case.
    condition = program.getMode().toUpperCase();
    trueTarget = program.getString("True", "");
    falseTarget = program.getString("False", "");
    if (condition.startsWith("TEMPO")) {
      track = (MidiFileActivity)getEngine().findStep(program.getString("Track", ""));
      if (track==null) {
        getContext().abortWithError("Unknown track label:" + program.getSource());
        return;
      }
    }
    // A SCRIPT condition without TITLE needs no script, so none is resolved for it.
    if (condition.startsWith("SCRIPTVALID") || (condition.equals("SCRIPT") && program.hasParam("TITLE"))) {
      script = (ScriptTask)getEngine().findStep(program.getString("Script", ""));
      if (script==null) {
        getContext().abortWithError("Unknown script:" + program.getSource());
        return;
      }
    }
  }
  /*
   * Jump to the True target, or refresh if there is none
   */
  private void jumpTrue() {
    if (trueTarget.length()==0) {
      refresh();
    } else {
      getEngine().gotoLabel(trueTarget);
    }
  }
  /*
   * Jump to the False target, or refresh if there is none
   */
  private void jumpFalse() {
    if (falseTarget.length()==0) {
      refresh();
    } else {
      getEngine().gotoLabel(falseTarget);
    }
  }
  /*
   * Compare the current state to the required
   * condition. Ie, for LOGGED ON check if we're logged on.
   * Then jump to the True or False target.
   *
   * For tempo, check the speed of the track.
   */
  @Override
  public synchronized void activate() {
    if (isActive()) {
      return;
    }
    super.activate();
    // The step deactivates before branching, since each jump leaves this step.
    deactivate();

    if (condition.equalsIgnoreCase("VARIABLE")) {
      // With Exists, only the presence of the variable matters. Otherwise the current value of
      // Name must equal Value ignoring case, and an unset variable counts as false.
      String exists = step.getString("Exists", (String)null);
      if (exists!=null) {
        if (getSession().getControlState().get(exists)==null) {
          jumpFalse();
        } else {
          jumpTrue();
        }
      } else {
        String name = step.getString("Name", "");
        String value = step.getString("Value", "");
        String current = getSession().getControlState().getString(name);
        if (current==null) {
          jumpFalse();
        } else if (value.compareToIgnoreCase(current)==0) {
          jumpTrue();
        } else {
          jumpFalse();
        }
      }
    }
    if (condition.equalsIgnoreCase("REGISTERED")) {
      if (getSession().getSettings().isRegistrationSent()) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("TEMPO")) {
      MidiScore score = track.getPlayer();
      int pct = step.getInt("Pct", 100);
      // The track's volume is scaled by 100 and must equal Pct exactly; for example, a volume of
      // 0.75 matches Pct 75.
      if (score.getVolume() * 100.0F == pct) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("LOGGEDON")) {
      if (getAccount().getSelectedItem()!=null) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("INITIAL LAUNCH")) {
      // The launch conditions compare the stored redirect value, INITIAL here and NONE below.
      if (state2.isRedirectTo("INITIAL")) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("NORMAL LAUNCH")) {
      if (state2.isRedirectTo("NONE")) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("FIRST RUN")) {
      // FIRST RUN is true while no launch runs have been recorded.
      if (!state2.hasLaunchRuns()) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("MICTEST LAUNCH")) {
      if (state2.isRedirectTo("MICTEST")) {
        // True only within 30 seconds of launch: with a launch at time t, a test at t+20s jumps
        // True and one at t+40s jumps False. The launch time and redirect are reset and flushed
        // first, so a second test goes False.
        Timestamp when = state2.getLaunchTime();
        Timestamp today = new Timestamp(System.currentTimeMillis());
        Timestamp last = new Timestamp(when.getTime() + (30 * 1000));
        state2.clearLaunchTime();
        state2.setRedirect("NONE");
        state2.flushPreferences();
        if (today.before(last)) {
          jumpTrue();
        } else {
          jumpFalse();
        }
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("MIDIPLAYER")) {
      MidiPlayer player = getSession().getSequencer();
      String enabled = step.getString("Enabled", "").toUpperCase();
      boolean result = false;
      // Each keyword found overwrites result, so the last match wins: Enabled "ACCOMPANIMENT
      // CLICKS" tests only the click option.
      if (enabled.indexOf("ACCOMPANIMENT")!=-1) {
        result = player.isOption(MidiScore.RESULT_LAST);
      }
      if (enabled.indexOf("BENCHMARK")!=-1) {
        result = player.isOption(MidiScore.RESULT_CURRENT);
      }
      if (enabled.indexOf("CLICKS")!=-1) {
        result = player.isOption(MidiScore.RESULT_CLICK);
      }
      if (result) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("SCRIPTVALID")) {
      if (script.getFullPath()==null) {
        jumpFalse();
      } else {
        jumpTrue();
      }
    }
    if (condition.equalsIgnoreCase("SCRIPT")) {
      if (step.hasParam("TITLE")) {
        // The Script step is looked up again and its label compared to TITLE ignoring case; a
        // SCRIPT condition without TITLE makes no jump.
        script = (ScriptTask)getEngine().findStep(step.getString("Script", ""));
        if (script.getLabel3().equalsIgnoreCase(step.getString("TITLE", ""))) {
          jumpTrue();
        } else {
          jumpFalse();
        }
      }
    }
    if (condition.equalsIgnoreCase("GAMEPAD")) {
      if (getDataStore().isPadConnected()) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("SIMSETUP")) {
      if (getSession().getSettings().getPreferenceBoolean("SimSetup", false)) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    // Both 3DTools conditions test the same licensing flag.
    if (condition.equalsIgnoreCase("3DToolsEnhanced")) {
      if (getSession().getDisplayManager().isLicensed()) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
    if (condition.equalsIgnoreCase("3DToolsActivated")) {
      if (getSession().getDisplayManager().isLicensed()) {
        jumpTrue();
      } else {
        jumpFalse();
      }
    }
  }
}
