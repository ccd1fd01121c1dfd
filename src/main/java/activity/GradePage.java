package activity;

import java.awt.Frame;

import javax.swing.JOptionPane;

import app.profile.Profile;
import app.ui2.Evaluation;

/*
 * iPAS script command that grades a recording against
 * its track, or against a question set.
 */
public class GradePage extends CommandBase {
  public static String typeName = "GRADE";
  private boolean skipResult;
  private RecordTask afTrack = null;
  private QuestionSetTask aeTrack = null;
  private Evaluation tunerResult = null;
  private int method = Evaluation.MODE_FULL;
  private Frame parentFrame;

  public GradePage(ActivityParams program) {
    super(program, typeName);

    parentFrame = program.getContext().getFrame();

    CommandBase task = getEngine().findStep(program.getMode());
    // The mode names either a RecordTask or a QuestionSetTask; if it names neither, both fields
    // stay null.
    if (RecordTask.class.isInstance(task)) {
      afTrack = (RecordTask)task;
    }
    if (QuestionSetTask.class.isInstance(task)) {
      aeTrack = (QuestionSetTask)task;
    }
    // The result is skipped unless Result names something other than DISPOSE; DISPOSE, which is
    // also the default, skips both saving and listing.
    skipResult = program.getString("Result", "DISPOSE").compareToIgnoreCase("DISPOSE")==0;
    // Any Method value starting with SOE selects MODE_NOTES_RHYTHM; every other value keeps
    // MODE_FULL.
    if (program.getString("Method", "STANDARD").toUpperCase().startsWith("SOE")) {
      method = Evaluation.MODE_NOTES_RHYTHM;
    }
  }
  /*
   * Warn when the player is generally sharp or flat.
   */
  private void showTuningHint() {
    // The sign of wrongCount picks the hint: positive means sharp, negative means flat, and zero
    // shows nothing.
    if (tunerResult.wrongCount > 0) {
      JOptionPane.showMessageDialog(parentFrame, "You are playing generally sharp!\nTune your instrument for better assessment.", "iPAS Tuner", JOptionPane.ERROR_MESSAGE);
    } else
    if (tunerResult.wrongCount < 0) {
      JOptionPane.showMessageDialog(parentFrame, "You are playing generally flat!\nTune your instrument for better assessment.", "iPAS Tuner", JOptionPane.ERROR_MESSAGE);
    }
  }
  /*
   * Add the current result to the result list.
   */
  private void recordResult() {
    if (!skipResult) {
      this.getContext().getScheduler().addEntry(tunerResult);
    }
  }
  /*
   * Build the evaluation for the current profile, save it
   * unless the result is disposed, and show the tuning hint.
   */
 @Override
 public synchronized void activate() {
   if (isActive()) {
     return;
   }
   Profile profile = getAccount().getSelectedItem();
   if (afTrack != null) {
     tunerResult = new Evaluation(getContext().getCurrentScript().getId(), afTrack.getTrack(), afTrack.getRecordSource(), profile);
   } else {
     tunerResult = new Evaluation(aeTrack.getVariables(), profile);
   }
   tunerResult.mode = method;
   tunerResult.title = getContext().getCurrentScript().getLabel3();
   tunerResult.notes = getContext().getCurrentScript().getNotes();
   getSession().onAnalysisResult(tunerResult);

   if (!skipResult) {
     // A failure in export or save is shown to the user but does not stop the tuning hint or the
     // recording of the result.
     try {
       tunerResult.export();
       tunerResult.saveToFile(getSession().getPathResolver().getAssessmentsDir());
     } catch (Exception e) {
       getContext().showError(e.getMessage());
     }
   }
   showTuningHint();
   // now add the result to the result list
   recordResult();
   super.activate();
  }
  /*
   * Release the evaluation.
   */
  @Override
  public synchronized void deactivate() {
    super.deactivate();
    tunerResult = null;
    // Deactivate drops the evaluation that activate handed to the session.
    getSession().getEvaluator().release();
  }
}
