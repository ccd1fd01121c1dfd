/*
 * Runs a fixed sequence of level-check step panels and shows one at a time in the centre of a
 * BorderLayout. Each step reports through one shared ResultForwarder to handleResult. A passed
 * result advances to the next step, and running past the last step sends onFinished to registered
 * listeners. Listeners added here are also attached to every step, so they hear each step's own
 * results as well as the final one. Only the three-argument constructor builds the step array, so
 * start, stopSteps, addListener and removeListener need an instance made that way.
 */
package app.levelcheck;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

import app.PlaybackController;
import app.profile.ItemManager;
import app.profile.Profile;

public class AudioTestPanel extends JPanel {
  /**
   * Last state received from a step; holds RESULT_RESTART until a step first reports.
   */
  private int currentResult = StepResult.RESULT_RESTART;
  private PlaybackController session;
  private StepListener stepListener = new ResultForwarder(this);

  private BorderLayout layout = new BorderLayout();
  private TonePanelBase[] steps;
  private TonePanelBase currentStep = null;
  private int stepIndex = 0;
  private Vector listeners = new Vector();
  private ItemManager resultSource;

  public AudioTestPanel() {
    try {
      buildLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AudioTestPanel(Frame parent, PlaybackController session,
                        ItemManager resultSource) {
    this();
    this.session = session;
    this.resultSource = resultSource;
    createSteps();
  }

  private void buildLayout() {
    this.setLayout(layout);
    this.setOpaque(false);
    this.setPreferredSize(new Dimension(600,500));
  }

  /**
   * When the selected profile has an instrument, every step shows that instrument's microphone
   * placement help as its instructions.
   */
  private void createSteps() {
    RecordLevelPanel wave = new RecordLevelPanel(session);

    // The stored preference is zero-based, hence the +1: a preference of 0 with two cue lines
    // gives "Testing Input Line #1 of 2".
    int current= session.getSettings().getPreferenceInt("Microphone", 0)+1;
    int total= session.getCueTracker().getLineCount();

    wave.setTitle("Testing Input Line #" + current
                  + " of " + total);
    steps = new TonePanelBase[3];
    steps[0] = wave;
    steps[1] = new NoiseTestPanel(session);
    steps[2] = new ToneQualityPanel(session);
    Profile profile= resultSource.getSelectedItem();
    if (profile==null || profile.getSchool()==null)
      return;
    for(int j=0;j<steps.length;j++)
      steps[j].setInstructions(profile.getSchool().getLocationHelp());
  }

  /**
   * The current step is detached and stopped before the index is checked, so an out-of-range index
   * still clears it and leaves no step shown.
   */
  private void showStep(int index) {
    if(currentStep != null) {
      currentStep.removeListener(stepListener);
      currentStep.stopTest();
      remove(currentStep);
    }

    if(index < 0 || index >= steps.length) return;

    stepIndex = index;
    currentStep = steps[stepIndex];
    add(currentStep, BorderLayout.CENTER);
    currentStep.addListener(stepListener);
    currentStep.revalidate();
    currentStep.repaint();
  }

  void handleResult(StepResult response) {
    currentResult = response.getState();
    // Only a pass moves on; retry and restart states are just recorded. Example: passing the step
    // at index 2 sets stepIndex to 3, fires onFinished, and then showStep(3) only removes that
    // last step.
    if(currentResult == StepResult.RESULT_PASSED) {
      stepIndex++;
      if(stepIndex >= steps.length)
        fireFinished();
      showStep(stepIndex);
    }
  }

  public void start() {
    showStep(0);
  }

  public synchronized void stopSteps() {
    for(int j=0;j<steps.length;j++) {
      steps[j].stopTest();
    }
  }

  public void addListener(StepListener l) {
    listeners.addElement(l);
    // Attaching to each step means this listener also gets every step's onStepResult directly.
    for(int j=0;j<steps.length;j++) {
      steps[j].addListener(l);
    }
  }

  public void removeListener(StepListener l) {
    listeners.removeElement(l);
    for(int j=0;j<steps.length;j++) {
      steps[j].removeListener(l);
    }
  }

  private void fireFinished() {
    StepResult result= StepResult.forSource(this);
    for(int j=0;j<listeners.size();j++)
      ((StepListener)listeners.elementAt(j)).onFinished(result);
  }
}
