/*
 * Walks the user through a two-stage speaker check: first a spoken sound, then a MIDI tune, each
 * followed by a Yes/No question. Every question control and the whole music stage start disabled,
 * leaving only Play a Sound and its hint active. Each handler then enables the next set of
 * controls and disables the set just used. A Yes on the sound question unlocks the music stage,
 * and a Yes on the music question reports RESULT_PASSED. Declining to try again after a No reports
 * RESULT_RESTART. Results reach listeners through fireResult, and a session must be set before any
 * button is used.
 */
package app.levelcheck;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.PlaybackController;
import app.widgets.FlatButton;
import ui.beans.BookCoverPanel;
import layout.AlignedFlowLayout;
import R.MidiPlayer;
import R.MidiScore;

public class SpeakerTestPanel extends TonePanelBase {
  private PlaybackController session;
  private Border panelBorder;
  /**
   * Step listeners notified by fireResult; changed only through the synchronized add and remove
   * methods.
   */
  private Vector listeners = new Vector();

  private BorderLayout layout = new BorderLayout();

  private JPanel contentPanel = new JPanel();
  private AlignedFlowLayout contentLayout = new AlignedFlowLayout();
  private JPanel midPanel = new JPanel();
  private JLabel midiHintLabel = new JLabel();
  private JPanel midiPanel = new JPanel();
  private JLabel soundHintLabel = new JLabel();
  private FlatButton midiNoButton = new FlatButton();
  private JPanel midiAnswerPanel = new JPanel();
  private FlatButton soundNoButton = new FlatButton();
  private JPanel soundAnswerPanel = new JPanel();
  private JLabel midiQuestionLabel = new JLabel();
  private JPanel soundPanel = new JPanel();
  private JLabel soundQuestionLabel = new JLabel();
  private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
  private FlatButton midiYesButton = new FlatButton();
  private BookCoverPanel playMusicButton = new BookCoverPanel();
  private JPanel testPanel = new JPanel();
  private FlatButton soundYesButton = new FlatButton();
  private JPanel separator = new JPanel();
  private BookCoverPanel playSoundButton = new BookCoverPanel();


  public SpeakerTestPanel() {
    try {
      initLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SpeakerTestPanel(PlaybackController session) {
    this();
    setSession(session);
  }

  void initLayout() {
    panelBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white,
                                        Color.white, new Color(99, 99, 99),
                                        new Color(142, 142, 142)),
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.setOpaque(false);
    this.setLayout(layout);
    this.contentPanel.setLayout(this.contentLayout);
    this.contentLayout.setAlignment(1);
    this.midiHintLabel.setEnabled(false);
    this.midiHintLabel.setForeground(Color.yellow);
    this.midiHintLabel.setText("Click here to test MIDI music.");
    this.midiPanel.setOpaque(false);
    this.soundHintLabel.setForeground(Color.yellow);
    this.soundHintLabel.setText("Click here to test sounds.");
    this.midiNoButton.setText("No");
    this.midiNoButton.addActionListener(new MidiNoListener(this));
    this.midiNoButton.setEnabled(false);
    this.midiNoButton.setPreferredSize(new Dimension(50, 30));
    this.midiAnswerPanel.setOpaque(false);
    this.soundNoButton.setEnabled(false);
    this.soundNoButton.setPreferredSize(new Dimension(50, 30));
    this.soundNoButton.setText("No");
    this.soundNoButton.addActionListener(new SoundNoListener(this));
    this.soundAnswerPanel.setOpaque(false);
    this.midiQuestionLabel.setEnabled(false);
    this.midiQuestionLabel.setForeground(Color.yellow);
    this.midiQuestionLabel.setText("Did you hear anything?");
    this.soundPanel.setOpaque(false);
    this.soundQuestionLabel.setEnabled(false);
    this.soundQuestionLabel.setForeground(Color.yellow);
    this.soundQuestionLabel.setText("Did you hear anything?");
    this.centerLayout.setAlignment(1);
    this.midiYesButton.setText("Yes");
    this.midiYesButton.addActionListener(new MidiYesListener(this));
    this.midiYesButton.setEnabled(false);
    this.midiYesButton.setPreferredSize(new Dimension(50, 30));
    this.playMusicButton.setEnabled(false);
    this.playMusicButton.setBorderPainted(false);
    this.playMusicButton.setPreferredSize(new Dimension(130, 60));
    this.playMusicButton.setText("Play Music");
    this.playMusicButton.setToolTipText("");
    this.playMusicButton.addActionListener(new PlayMusicListener(this));
    this.testPanel.setLayout(this.centerLayout);
    this.testPanel.setBackground(Color.darkGray);
    this.testPanel.setBorder(panelBorder);
    this.testPanel.setPreferredSize(new Dimension(400, 300));
    this.soundYesButton.setEnabled(false);
    this.soundYesButton.setPreferredSize(new Dimension(50, 30));
    this.soundYesButton.setText("Yes");
    this.soundYesButton.addActionListener(new SoundYesListener(this));
    this.separator.setPreferredSize(new Dimension(14, 2));
    this.separator.setBorder(BorderFactory.createEtchedBorder());
    this.playSoundButton.setBorderPainted(false);
    this.playSoundButton.setPreferredSize(new Dimension(130, 60));
    this.playSoundButton.setText("Play a Sound");
    this.playSoundButton.addActionListener(new PlaySoundListener(this));
    this.contentPanel.setOpaque(false);
    this.midPanel.setOpaque(false);
    this.add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(midPanel,  null);
    midPanel.add(testPanel,  null);
    soundAnswerPanel.add(soundQuestionLabel,  null);
    soundAnswerPanel.add(soundYesButton,  null);
    soundAnswerPanel.add(soundNoButton,  null);
    // The order of these testPanel.add calls sets the on-screen order: sound button row, sound
    // question, separator, music button row, music question.
    testPanel.add(soundPanel,  null);
    testPanel.add(soundAnswerPanel,  null);
    soundPanel.add(playSoundButton,  null);
    soundPanel.add(soundHintLabel,  null);
    testPanel.add(separator,  null);
    testPanel.add(midiPanel,  null);
    midiPanel.add(playMusicButton,  null);
    midiPanel.add(midiHintLabel,  null);
    testPanel.add(midiAnswerPanel,  null);
    midiAnswerPanel.add(midiQuestionLabel,  null);
    midiAnswerPanel.add(midiYesButton,  null);
    midiAnswerPanel.add(midiNoButton,  null);
  }

  /**
   * Only stores the session; nothing is derived from it here, but every handler dereferences it.
   */
  @Override
  public void setSession(PlaybackController session) {
    this.session = session;
  }

  /**
   * Speaks "Test" through the session, then swaps the sound stage from its play controls to its
   * question, so the user answers before replaying.
   */
  void onPlaySound(ActionEvent event) {
    session.speak("Test");
    playSoundButton.setEnabled(false);
    soundHintLabel.setEnabled(false);
    soundQuestionLabel.setEnabled(true);
    soundYesButton.setEnabled(true);
    soundNoButton.setEnabled(true);
  }

  /**
   * Loads speakerTest.mid from the bin root path and starts it. Any exception is only printed, and
   * the question controls are enabled regardless, so the user can still answer No when nothing
   * plays.
   */
  void onPlayMusic(ActionEvent event) {
    MidiPlayer sequencer= session.getSequencer();
    try {
      sequencer.setSong(sequencer.createSong(
          session.getPathResolver().getBinRootPath() + "speakerTest.mid",
          MidiScore.MODE_PROGRAM));
      sequencer.setOption(MidiScore.RESULT_LAST, true);
      sequencer.setOption(MidiScore.RESULT_CLICK, true);
      sequencer.startPlayback();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    playMusicButton.setEnabled(false);
    midiHintLabel.setEnabled(false);
    midiQuestionLabel.setEnabled(true);
    midiYesButton.setEnabled(true);
    midiNoButton.setEnabled(true);
  }

  /**
   * Closes the sound question and opens the music stage; nothing is reported to listeners yet.
   */
  void onSoundYes(ActionEvent event) {
    soundYesButton.setEnabled(false);
    soundNoButton.setEnabled(false);
    playMusicButton.setEnabled(true);
    soundQuestionLabel.setEnabled(false);
    midiHintLabel.setEnabled(true);
  }

  /**
   * Restores the sound stage's play controls before the tips dialog, so answering Yes (try again)
   * needs nothing more. Only a No answer reports RESULT_RESTART; closing the dialog reports
   * nothing.
   */
  void onSoundNo(ActionEvent event) {
    playSoundButton.setEnabled(true);
    soundHintLabel.setEnabled(true);
    soundQuestionLabel.setEnabled(false);
    soundYesButton.setEnabled(false);
    soundNoButton.setEnabled(false);
    int res = JOptionPane.showConfirmDialog(this,
                                     "Tips:\n1) Check to make sure the computer's"
        +" speaker volume is not muted.\n2) If you have external powered "
        +"speakers, make sure they are turned on.\n\nDo you want to try again?",
        "Speaker Checkup", JOptionPane.YES_NO_OPTION);
    if(res == JOptionPane.NO_OPTION)
      fireResult(StepResult.RESULT_RESTART);
  }

  /**
   * Pauses the tune, waits for the modal message to be dismissed, then reports RESULT_PASSED; the
   * music controls stay disabled.
   */
  void onMidiYes(ActionEvent event) {
    session.getSequencer().pausePlayback();
    JOptionPane.showMessageDialog(this, "The speaker checkup passed!");
    fireResult(StepResult.RESULT_PASSED);
  }

  /**
   * Mirrors onSoundNo for the music stage, pausing playback first so the tune stops before the
   * tips appear.
   */
  void onMidiNo(ActionEvent event) {
    session.getSequencer().pausePlayback();
    playMusicButton.setEnabled(true);
    midiHintLabel.setEnabled(true);
    midiQuestionLabel.setEnabled(false);
    midiYesButton.setEnabled(false);
    midiNoButton.setEnabled(false);
    int res= JOptionPane.showConfirmDialog(this,
                                     "Tips:\n1) Check to make sure the computer's speaker volume is not muted."+
                                     "\n2) If you have external powered speakers, make sure they are turned on."+
                                     "\n\nDo you want to try again?",
                                     "Speaker Checkup", JOptionPane.YES_NO_OPTION);
    if(res == JOptionPane.NO_OPTION)
      fireResult(StepResult.RESULT_RESTART);
  }

  /**
   * Listeners only ever get onStepResult from this panel, never onFinished.
   */
  @Override
  public synchronized void addListener(StepListener l) {
    listeners.addElement(l);
  }

  @Override
  public synchronized void removeListener(StepListener l) {
    listeners.removeElement(l);
  }

  /**
   * Iterates by index in registration order, giving every listener the same StepResult.
   */
  private void fireResult(int state) {
    StepResult response =
        StepResult.forSourceWithState(this, state);
    for(int j=0;j<listeners.size();j++)
      ((StepListener)listeners.elementAt(j)).onStepResult(response);
  }

}
