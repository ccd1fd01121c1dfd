/*
 * Measures room noise for a fixed ten seconds and reports the outcome to step listeners. The
 * action button starts a test: the session resumes, a NoiseLevelListener is registered that bumps
 * progressCount and the level meter for every audible sequencer event, and a 250 ms Swing timer
 * starts driving tick. When the tick count reaches the progress maximum, finishTest stops
 * everything and compares the meter against half its maximum. progressCount and the meter are
 * shared with NoiseLevelListener, and setSession must run before a test so that the session and
 * the meter maximum exist.
 */
package app.levelcheck;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.PlaybackController;
import app.SequencerListener;
import ui.beans.JbcProgressBar;
import ui.beans.LayeredLabel;
import ui.beans.BookCoverPanel;
import layout.AlignedFlowLayout;

public class NoiseTestPanel extends TonePanelBase {
  /**
   * Fallback for the "NoiseLevelTest" analyzer setting, scaled in setSession into the level
   * meter's maximum.
   */
  private static int defaultNoiseLevel = 5;
  /**
   * Test length; both the progress maximum and the countdown text are derived from it.
   */
  private static int testSeconds = 10;
  private PlaybackController session = null;
  /**
   * Audible events in the current test, written by NoiseLevelListener; zeroed by startTest and
   * reset.
   */
  int progressCount;
  /**
   * Timer ticks since the test started, four per second at the 250 ms period.
   */
  private int elapsedTicks;

  private Vector listeners = new Vector();
  private SequencerListener progressListener = new NoiseLevelListener(this);
  /**
   * The 250 ms period gives four ticks per second, matching testSeconds * 4 in the constructor;
   * javax.swing.Timer fires on the event thread.
   */
  private Timer timer = new Timer(250, new TickListener(this));

  BorderLayout mainLayout = new BorderLayout();
  JPanel centerPanel = new JPanel();
  Border contentBorder;
  JPanel meterHolder = new JPanel();
  JbcProgressBar levelMeter = new JbcProgressBar();
  JPanel sidePanel = new JPanel();
  BorderLayout meterLayout = new BorderLayout();
  BorderLayout sideLayout = new BorderLayout();
  JLabel noiseLabel = new JLabel();
  Border sideBorder;
  Border meterBorder;
  JPanel indicatorPanel = new JPanel();
  JLabel goodLabel = new JLabel();
  JLabel badLabel = new JLabel();
  GridLayout indicatorLayout = new GridLayout();
  Border indicatorBorder;
  Border messageBorder;
  AlignedFlowLayout buttonLayout = new AlignedFlowLayout();
  JPanel buttonPanel = new JPanel();
  BookCoverPanel actionButton = new BookCoverPanel();
  JPanel titlePanel = new JPanel();
  LayeredLabel titleLabel = new LayeredLabel();
  Border buttonBorder;
  Border titleBorder;
  JPanel messagePanel = new JPanel();
  JTextArea messageArea = new JTextArea();
  JLabel countdownLabel = new JLabel();
  JbcProgressBar testProgress = new JbcProgressBar();
  AlignedFlowLayout messageLayout = new AlignedFlowLayout();
  AlignedFlowLayout titleLayout = new AlignedFlowLayout();
  Border messageBoxBorder;
  Border centerBorder;
  JPanel messageWrapper = new JPanel();

  public NoiseTestPanel() {
    try {
      initLayout();
      // the timer ticks four times a second
      testProgress.setMaximum(testSeconds * 4);
      // reset replaces the placeholder texts; with no session yet, its stopTest call returns at
      // once.
      reset();

      // The meter side panel stays hidden until the first startTest makes it visible.
      sidePanel.setVisible(false);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public NoiseTestPanel(PlaybackController session) {
    this();
    setSession(session);
  }

  void initLayout() {
    contentBorder = BorderFactory.createEmptyBorder(10, 30, 10, 30);
    sideBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
        new Color(130, 130, 130), new Color(91, 91, 91),
        new Color(30, 30, 30), new Color(44, 44, 44));
    meterBorder = BorderFactory.createEmptyBorder(15, 15, 0, 15);
    indicatorBorder = BorderFactory.createEmptyBorder(15, 15, 0, 0);
    messageBorder = BorderFactory.createCompoundBorder(BorderFactory.
        createBevelBorder(BevelBorder.LOWERED,
                          new Color(130, 130, 130), new Color(91, 91, 91),
                          new Color(30, 30, 30), new Color(44, 44, 44)),
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    buttonBorder = BorderFactory.createEmptyBorder(10, 0, 0, 0);
    titleBorder = BorderFactory.createEmptyBorder(0, 0, 20, 0);
    messageBoxBorder = BorderFactory.createCompoundBorder(BorderFactory.
        createBevelBorder(BevelBorder.RAISED,
                          Color.white, new Color(182, 182, 182),
                          new Color(62, 62, 62), new Color(89, 89, 89)),
        BorderFactory.createEmptyBorder(10, 0, 0, 0));
    centerBorder = BorderFactory.createCompoundBorder(BorderFactory.
        createBevelBorder(BevelBorder.LOWERED,
                          new Color(130, 130, 130), new Color(91, 91, 91),
                          new Color(30, 30, 30), new Color(44, 44, 44)),
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    centerPanel.setLayout(buttonLayout);
    this.setLayout(mainLayout);
    this.setBorder(contentBorder);
    this.setOpaque(false);
    meterHolder.setLayout(meterLayout);
    meterHolder.setBorder(meterBorder);
    meterHolder.setOpaque(false);
    levelMeter.setOrientation(SwingConstants.VERTICAL);
    levelMeter.setPreferredSize(new Dimension(40, 150));
    levelMeter.setBorder(null);
    levelMeter.setForeground(Color.yellow);
    levelMeter.setBackground(Color.gray);
    sidePanel.setLayout(sideLayout);
    sidePanel.setBackground(Color.gray);
    sidePanel.setBorder(sideBorder);
    sidePanel.setPreferredSize(new Dimension(105, 46));
    noiseLabel.setForeground(Color.white);
    noiseLabel.setHorizontalAlignment(SwingConstants.CENTER);
    noiseLabel.setText("Noise");
    centerPanel.setBackground(Color.gray);
    centerPanel.setBorder(centerBorder);
    goodLabel.setBackground(Color.green);
    goodLabel.setForeground(Color.black);
    goodLabel.setOpaque(true);
    goodLabel.setPreferredSize(new Dimension(41, 20));
    goodLabel.setHorizontalAlignment(SwingConstants.CENTER);
    goodLabel.setText("Good");
    badLabel.setBackground(Color.red);
    badLabel.setForeground(Color.white);
    badLabel.setOpaque(true);
    badLabel.setPreferredSize(new Dimension(41, 50));
    badLabel.setHorizontalAlignment(SwingConstants.CENTER);
    badLabel.setText("Bad");
    indicatorPanel.setLayout(indicatorLayout);
    // Two rows with Bad added before Good, so red sits at the top beside the vertical meter and
    // green below it.
    this.indicatorLayout.setRows(2);
    indicatorPanel.setBorder(indicatorBorder);
    indicatorPanel.setOpaque(false);
    this.buttonLayout.setAlignment(1);
    this.buttonLayout.setHgap(0);
    this.buttonLayout.setVgap(0);
    actionButton.setPreferredSize(new Dimension(140, 60));
    actionButton.setFocusPainted(false);
    actionButton.setBorderPainted(false);
    // Placeholder text; reset in the constructor turns it into START TEST, and onActionButton
    // dispatches on this text.
    actionButton.setText(".");
    actionButton.addActionListener(new ActionButtonListener(this));
    titleLabel.setFont(new java.awt.Font("Dialog", 1, 20));
    titleLabel.setText(" Noise Level");
    buttonPanel.setBorder(buttonBorder);
    buttonPanel.setOpaque(false);
    buttonPanel.setPreferredSize(new Dimension(150, 75));
    titlePanel.setBorder(titleBorder);
    titlePanel.setMinimumSize(new Dimension(243, 12094));
    titlePanel.setOpaque(false);
    titlePanel.setPreferredSize(new Dimension(140, 40));
    titlePanel.setLayout(titleLayout);
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    messageArea.setBackground(Color.darkGray);
    messageArea.setFont(new java.awt.Font("Dialog", 1, 12));
    messageArea.setForeground(Color.green);
    messageArea.setBorder(messageBorder);
    messageArea.setText("message");
    countdownLabel.setFont(new java.awt.Font("Dialog", 1, 24));
    countdownLabel.setForeground(Color.red);
    countdownLabel.setHorizontalAlignment(SwingConstants.CENTER);
    countdownLabel.setText(".");
    testProgress.setBorderPainted(false);
    testProgress.setBorder(null);
    testProgress.setBackground(Color.lightGray);
    messagePanel.setLayout(messageLayout);
    messagePanel.setBackground(Color.lightGray);
    messagePanel.setBorder(messageBoxBorder);
    messagePanel.setPreferredSize(new Dimension(350, 250));
    messageWrapper.setOpaque(false);
    this.messageLayout.setAlignment(1);
    this.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(messageWrapper, null);
    messageWrapper.add(messagePanel, null);
    messagePanel.add(messageArea, null);
    messagePanel.add(testProgress, null);
    messagePanel.add(countdownLabel, null);
    this.add(sidePanel, BorderLayout.EAST);
    sidePanel.add(noiseLabel, BorderLayout.SOUTH);
    sidePanel.add(meterHolder, BorderLayout.CENTER);
    meterHolder.add(levelMeter, BorderLayout.CENTER);
    sidePanel.add(indicatorPanel, BorderLayout.WEST);
    indicatorPanel.add(badLabel, null);
    indicatorPanel.add(goodLabel, null);
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(actionButton, null);
    this.add(titlePanel, BorderLayout.NORTH);
    this.titlePanel.add(titleLabel, null);
  }

  /**
   * Each tick advances the progress bar, and every second tick (half a second) flips the message
   * colour. The countdown uses integer division: at 5 ticks it shows 10 - 5/4 = 9 seconds to go.
   * At tick 40, the progress maximum, finishTest runs.
   */
  final void tick() {
    testProgress.setValue(++elapsedTicks);
    if(elapsedTicks % 2 == 0) toggleMessageColor();
    countdownLabel.setText(String.valueOf(testSeconds - elapsedTicks / 4)
        + " seconds to go");
    if(elapsedTicks == testProgress.getMaximum())
      finishTest();
  }

  private void finishTest() {
    stopTest();
    showMessage(0);
    actionButton.setText("Test Again");
    // Passes when the count is at most half the meter maximum; with the default level 5 the
    // maximum is 25, so 12 or fewer audible events pass and 13 fail.
    if(levelMeter.getValue() <= levelMeter.getMaximum()/2) {
      countdownLabel.setText("Test Passed");
      JOptionPane.showMessageDialog(this,
        "The Noise Level Test passed.  Click OK to continue.",
        "Noise Level Test Passed",
        JOptionPane.INFORMATION_MESSAGE);
      // The modal dialog returns only after OK, so listeners hear the pass, and the next step
      // appears, only then.
      notifyListeners(StepResult.RESULT_PASSED);
    }
    else {
      countdownLabel.setText("Test Failed");
      int ret= JOptionPane.showConfirmDialog(this,
          "There appears to be too much noise in the room.\nTips:\n"
          +"  1. Quiet anything in the room that is making noise.\n"
          +"  2. Make sure you are using an external microphone and it is "
          +"pointed toward you."
          +"\nDo you want to try the test again?",
          "Low Noise Test Failed",
          JOptionPane.YES_NO_OPTION);
      // Only a No answer is reported, as RESULT_RETRY; Yes or closing the dialog reports nothing
      // and leaves the Test Again button to the user.
      if(ret == JOptionPane.NO_OPTION)
        notifyListeners(StepResult.RESULT_RETRY);
    }
  }

  private void toggleMessageColor() {
    // A reference comparison is enough because this class only ever sets the colour to the
    // Color.green and Color.red constants.
    if(messageArea.getForeground() == Color.green)
      messageArea.setForeground(Color.red);
    else
      messageArea.setForeground(Color.green);
  }

  /**
   * Index 0 shows the instructions and 1 the in-test warning; any other index only resets the
   * colour to green.
   */
  private void showMessage(int index) {
    messageArea.setForeground(Color.green);

    if(index == 0) {
      messageArea.setFont(new java.awt.Font("Dialog", 1, 12));
      messageArea.setText("This test checks to see if the room is quiet enough.  " +
                 "The room needs to be quiet for a good recording.\n\n" +
                 "When you are ready to test the room noise, click START " +
                 "TEST.");
    }

    if(index == 1) {
      messageArea.setFont(new java.awt.Font("Dialog", Font.BOLD, 24));
      messageArea.setText("QUIET PLEASE!\nMeasuring room noise.");
    }
  }


  /**
   * Chooses by the button's current text: "Stop Test" resets to idle, "Test Again" clears counters
   * and meter before starting, and anything else, normally START TEST, starts directly because the
   * earlier reset already cleared the meter.
   */
  void onActionButton(ActionEvent event) {
    if(actionButton.getText().startsWith("Stop"))
      reset();
    else
    if(actionButton.getText().startsWith("Test Again")) {
      reset();
      actionButton.setText("Stop Test");
      showMessage(1);
      startTest();
    }
    else {
      actionButton.setText("Stop Test");
      showMessage(1);
      startTest();
    }

  }

  /**
   * Builds one StepResult and hands it to each listener in registration order.
   */
  private void notifyListeners(int state) {
    StepResult response =
        StepResult.forSourceWithState(this, state);

    for(int j=0;j<listeners.size();j++)
      ((StepListener) listeners.elementAt(j)).onStepResult(response);
  }

  @Override
  public void setSession(PlaybackController session) {
    this.session = session;
    // Dereferences the session, so a null session fails here.
    int max = session.getSettings().getAnalyzerInt("NoiseLevelTest",
                                           defaultNoiseLevel);
    // Evaluated as (max * testSeconds) / 2, so the default 5 gives 25; half of that, 12, is the
    // pass limit in finishTest.
    max = max * testSeconds/2;
    levelMeter.setMaximum(max);
  }

  @Override
  public void setTitle(String title) {
    this.titleLabel.setText(title);
  }

  @Override
  public synchronized void startTest() {
    // No-op until a session is set.
    if(session==null) return;
    progressCount = 0;
    elapsedTicks = 0;
    sidePanel.setVisible(true);
    session.resume();
    this.timer.start();
    countdownLabel.setText("Testing");
    // The same listener object is removed in stopTest, which is why it is kept in a field rather
    // than created per test.
    session.addListenerLogged(this.progressListener, "NoiseTest");
  }

  @Override
  public synchronized void stopTest() {
    if(session==null) return;
    session.removeListener(this.progressListener);
    session.stop();
    this.timer.stop();
  }

  @Override
  public void reset() {
    stopTest();
    progressCount = 0;
    elapsedTicks = 0;
    testProgress.setValue(0);
    levelMeter.setValue(0);
    actionButton.setText("START TEST");
    showMessage(0);
    countdownLabel.setText("");
  }

  @Override
  public synchronized void addListener(StepListener l) {
    listeners.addElement(l);
  }

  @Override
  public synchronized void removeListener(StepListener l) {
    listeners.removeElement(l);
  }
}
