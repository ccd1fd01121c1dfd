/*
 * Runs a microphone tone-quality check inside a Swing panel: a start click begins a five-second
 * countdown driven by a 250 ms timer, after which the panel attaches a listener to the playback
 * session and scores incoming samples. Each non-silent sample moves toneScore within 1..99 and
 * shortens the playing bar; after 50 of them the test stops and passes if the gauge reads at least
 * half its maximum. The stage field selects the message text, while the start button's label tells
 * a running test from an idle one. Passes, and declining a retry after a failure, are reported to
 * registered StepListeners.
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
import app.audio.Record;
import ui.beans.JbcProgressBar;
import ui.beans.LayeredLabel;
import ui.beans.BookCoverPanel;
import layout.AlignedFlowLayout;

public class ToneQualityPanel extends TonePanelBase {
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel centerPanel = new JPanel();
  private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
  private Border outerBorder;
  private JPanel gaugePanel = new JPanel();
  private JbcProgressBar gauge = new JbcProgressBar();
  private JPanel resultPanel = new JPanel();
  private BorderLayout gaugeLayout = new BorderLayout();
  private BorderLayout resultLayout = new BorderLayout();
  private JLabel reliabilityLabel = new JLabel();
  private Border resultBorder;
  private Border gaugeBorder;
  private JPanel indicatorPanel = new JPanel();
  private GridLayout indicatorLayout = new GridLayout();
  private Border indicatorBorder;
  /**
   * Length of the playing phase in non-silent samples: the countdown bar is refilled to this
   * maximum when playing starts and loses one unit per sample.
   */
  private static int PLAY_DURATION = 50;
  private PlaybackController session;
  /**
   * Timer ticks since the countdown began; at 250 ms each, the 20-tick bar maximum set in reset
   * makes five seconds.
   */
  private int elapsed;
  /**
   * Non-silent samples counted while playing; the bar shows PLAY_DURATION minus this.
   */
  private int countdownTicks;
  /**
   * Running score fed to the gauge; starts at 50 and is held between 1 and 99 while samples
   * arrive.
   */
  double toneScore = 50.0D;
  /**
   * Divided by 20 and taken from toneScore for each sample whose count is not 2, so 40 costs 2
   * points; setSession may replace it from the analyzer settings.
   */
  double scoreStep = 40.0D;
  /**
   * Phase: -1 until the constructor's reset, 0 idle, 1 counting down, 2 playing.
   */
  private int stage = -1;
  private String instructions =
    "A clip-on microphone is recommended for the best performance, and it " +
    "needs to be in the proper location for a good recording.";
  /**
   * Registered StepListeners; only addListener adds to it, which lets notifyListeners cast each
   * element.
   */
  private Vector listeners = new Vector();
  /**
   * Kept as one instance so stopTest removes the same object that startTest registered.
   */
  private SequencerListener sessionListener = new ResultListener(this);
  private JLabel badLabel = new JLabel();
  private JLabel goodLabel = new JLabel();
  private JPanel buttonPanel = new JPanel();
  private BookCoverPanel startButton = new BookCoverPanel();
  private Border buttonBorder;
  private JPanel titlePanel = new JPanel();
  private LayeredLabel titleLabel = new LayeredLabel();
  private Border titleBorder;
  /**
   * Calls advanceCountdown every 250 ms; handleButton starts it, and it stops when the bar fills
   * or when stopTest runs.
   */
  private Timer countdownTimer =
    new Timer(250, new TimerTickListener(this));
  private JPanel messagePanel = new JPanel();
  private JTextArea messageArea = new JTextArea();
  private JLabel statusLabel = new JLabel();
  private JbcProgressBar countdownBar = new JbcProgressBar();
  private AlignedFlowLayout messageLayout = new AlignedFlowLayout();
  private Border messageAreaBorder;
  private AlignedFlowLayout titleLayout = new AlignedFlowLayout();
  private Border messagePanelBorder;
  private Border contentBorder;
  private JPanel messageWrapper = new JPanel();

  /**
   * The base constructor's private initLayout is not overridden by this class's initLayout, so the
   * layout here is built once, after the field initializers have created the components; reset
   * then sets the opening texts, and the result panel stays hidden until startTest shows it. An
   * exception is printed and leaves the panel partly built.
   */
  public ToneQualityPanel() {
    try {
      initLayout();

      // A maximum of 100 puts finishTest's pass threshold at 50, the same value toneScore starts
      // from.
      gauge.setMaximum( 100 );
      reset();
      resultPanel.setVisible( false );
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ToneQualityPanel( PlaybackController session ) {
    this();
    // The session must be non-null here, because setSession reads its settings at once.
    setSession( session );
  }

  /**
   * Creates the borders, then nests the components: message area, countdown bar and status label
   * in the centre, the gauge with its Good and Bad markers on the east, the start button to the
   * south and the title to the north.
   */
  void initLayout() {
    outerBorder = BorderFactory.createEmptyBorder( 10, 30, 10, 30 );
    resultBorder =
      BorderFactory.createBevelBorder( BevelBorder.LOWERED,
                                       new Color( 130, 130, 130 ),
                                       new Color( 91, 91, 91 ),
                                       new Color( 30, 30, 30 ),
                                       new Color( 44, 44, 44 ) );
    gaugeBorder = BorderFactory.createEmptyBorder( 15, 15, 0, 15 );
    indicatorBorder = BorderFactory.createEmptyBorder( 15, 15, 0, 0 );
    messageAreaBorder =
      BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED,
                                                                           new Color( 130, 130, 130 ),
                                                                           new Color( 91, 91, 91 ),
                                                                           new Color( 30, 30, 30 ),
                                                                           new Color( 44, 44, 44 ) ),
                                          BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
    buttonBorder = BorderFactory.createEmptyBorder( 10, 0, 0, 0 );
    titleBorder = BorderFactory.createEmptyBorder( 0, 0, 20, 0 );
    messagePanelBorder =
      BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED,
                                                                           Color.white,
                                                                           Color.white,
                                                                           new Color( 93, 93, 93 ),
                                                                           new Color( 134, 134, 134 ) ),
                                          BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
    contentBorder =
      BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED,
                                                                           new Color( 130, 130, 130 ),
                                                                           new Color( 91, 91, 91 ),
                                                                           new Color( 30, 30, 30 ),
                                                                           new Color( 44, 44, 44 ) ),
                                          BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
    centerLayout.setAlignment( 1 );
    centerLayout.setHgap( 0 );
    centerLayout.setVgap( 0 );
    centerPanel.setLayout( centerLayout );

    setLayout( mainLayout );
    setBorder( outerBorder );
    setOpaque( false );
    gaugePanel.setLayout( gaugeLayout );
    gaugePanel.setBorder( gaugeBorder );
    gaugePanel.setOpaque( false );
    gauge.setOrientation( SwingConstants.VERTICAL );
    gauge.setPreferredSize( new Dimension( 40, 150 ) );
    gauge.setBorder( null );
    gauge.setForeground( Color.yellow );
    gauge.setBackground( Color.gray );
    resultPanel.setLayout( resultLayout );
    resultPanel.setBackground( Color.gray );
    resultPanel.setBorder( resultBorder );
    resultPanel.setPreferredSize( new Dimension( 105, 46 ) );
    reliabilityLabel.setForeground( Color.white );
    reliabilityLabel.setHorizontalAlignment( SwingConstants.CENTER );
    reliabilityLabel.setText( "Reliability" );
    centerPanel.setBackground( Color.gray );
    centerPanel.setBorder( contentBorder );
    indicatorPanel.setLayout( indicatorLayout );
    indicatorLayout.setRows( 2 );
    indicatorPanel.setBorder( indicatorBorder );
    indicatorPanel.setOpaque( false );
    badLabel.setBackground( Color.red );
    badLabel.setForeground( Color.white );
    badLabel.setOpaque( true );
    badLabel.setPreferredSize( new Dimension( 41, 50 ) );
    badLabel.setHorizontalAlignment( SwingConstants.CENTER );
    badLabel.setText( "Bad" );
    goodLabel.setBackground( Color.green );
    goodLabel.setForeground( Color.black );
    goodLabel.setOpaque( true );
    goodLabel.setPreferredSize( new Dimension( 41, 20 ) );
    goodLabel.setHorizontalAlignment( SwingConstants.CENTER );
    goodLabel.setText( "Good" );
    startButton.setPreferredSize( new Dimension( 140, 60 ) );
    startButton.setFocusPainted( false );
    startButton.setBorderPainted( false );
    // These first texts are replaced when the constructor calls reset, which sets the button,
    // status and message texts.
    startButton.setText( "." );
    startButton.addActionListener( new StartButtonListener( this ) );
    titleLabel.setFont( new Font( "Dialog", Font.BOLD, 20 ) );
    titleLabel.setText( "Tone Quality" );
    buttonPanel.setBorder( buttonBorder );
    buttonPanel.setOpaque( false );
    buttonPanel.setPreferredSize( new Dimension( 150, 75 ) );
    titlePanel.setBorder( titleBorder );
    titlePanel.setOpaque( false );
    titlePanel.setPreferredSize( new Dimension( 143, 40 ) );
    titlePanel.setLayout( titleLayout );
    messageArea.setWrapStyleWord( true );
    messageArea.setLineWrap( true );
    messageArea.setBackground( Color.darkGray );
    messageArea.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
    messageArea.setForeground( Color.green );
    messageArea.setBorder( messageAreaBorder );
    messageArea.setText( "message" );
    statusLabel.setFont( new Font( "Dialog", Font.BOLD, 24 ) );
    statusLabel.setForeground( Color.green );
    statusLabel.setHorizontalAlignment( SwingConstants.CENTER );
    statusLabel.setText( "." );
    countdownBar.setBorderPainted( false );
    countdownBar.setBorder( null );
    countdownBar.setBackground( Color.lightGray );
    messagePanel.setLayout( messageLayout );
    messagePanel.setBackground( Color.lightGray );
    messagePanel.setBorder( messagePanelBorder );
    messagePanel.setPreferredSize( new Dimension( 350, 250 ) );
    messageWrapper.setOpaque( false );
    messageLayout.setAlignment( 1 );
    add( centerPanel, BorderLayout.CENTER );
    centerPanel.add( messageWrapper, null );
    messageWrapper.add( messagePanel, null );
    messagePanel.add( messageArea, null );
    messagePanel.add( countdownBar, null );
    messagePanel.add( statusLabel, null );
    add( resultPanel, BorderLayout.EAST );
    resultPanel.add( reliabilityLabel, BorderLayout.SOUTH );
    resultPanel.add( gaugePanel, BorderLayout.CENTER );
    gaugePanel.add( gauge, BorderLayout.CENTER );
    resultPanel.add( indicatorPanel, BorderLayout.WEST );
    // Good is added first, so it takes the upper of the grid's two rows.
    indicatorPanel.add( goodLabel, null );
    indicatorPanel.add( badLabel, null );
    add( buttonPanel, BorderLayout.SOUTH );
    buttonPanel.add( startButton, null );
    add( titlePanel, BorderLayout.NORTH );
    titlePanel.add( titleLabel, null );
  }

  // Called every 250 ms before playing starts; when the countdown bar fills up, recording begins.
  final void advanceCountdown() {
    // Integer division: tick 1 shows 5 - 1/4 = 5 seconds, tick 4 shows 4, and tick 19 shows 1.
    countdownBar.setValue( ++elapsed );
    showStatus( ( 5 - ( elapsed / 4 ) ) + " seconds", false );

    // With the maximum of 20 from reset, this happens on the 20th tick; the same bar is then
    // refilled to PLAY_DURATION and serves as the playing-time meter that handleRecord counts
    // down.
    if (elapsed == countdownBar.getMaximum()) {
      countdownTimer.stop();
      showStatus( "Play Now!", false );
      countdownBar.setMaximum( PLAY_DURATION );
      countdownBar.setValue( PLAY_DURATION );
      // handleButton treats a label starting with Stop as a running test, so this text must keep
      // that prefix.
      startButton.setText( "Stop Test" );
      setStage( 2 );
      // startTest does nothing without a session; the panel then shows Play but no samples arrive.
      startTest();
    }
  }

  // Each non-silent sample raises or lowers the score and uses up one tick of playing time.
  void handleRecord( Record record ) {
    // A sample with value 0 changes neither the score nor the bar, but still reaches the
    // end-of-test check below.
    if (record.getValue() != 0.0D) {
      // With the default scoreStep of 40, a count-2 sample moves 50 to 51 and any other count
      // moves 50 to 48; the caps keep the score within 1..99.
      if (record.getCount() == 2)
        toneScore = Math.min( toneScore + 1.D, 99.D );
      else
        toneScore = Math.max( toneScore - ( scoreStep / 20.0D ), 1.D );
      // The gauge gets the score truncated toward zero, so 49.5 shows as 49 and fails the
      // half-maximum check.
      gauge.setValue( new Double( toneScore ).intValue() );
      // Pre-increment: the first sample takes the bar from 50 to 49, and the fiftieth takes it to
      // 0.
      countdownBar.setValue( countdownBar.getMaximum() - ++countdownTicks );
    }
    if (countdownBar.getValue() == 0) {
      finishTest();
    }
  }

  /**
   * Ends a run: stops the session, returns to stage 0 with the button relabeled, and judges the
   * result from the gauge value rather than toneScore.
   */
  private void finishTest() {
    stopTest();

    setStage( 0 );
    startButton.setText( "Test Again" );

    // Passes at 50 or more out of 100; for example, 30 count-2 samples and 20 others at scoreStep
    // 40 give 50 + 30 - 40 = 40, a failure.
    if (gauge.getValue() >= ( gauge.getMaximum() / 2 )) {
      showStatus( "Test Passed", true );
      JOptionPane.showMessageDialog( this,
                                     "Tone Quality Test passed.  Click OK to continue.",
                                     "Tone Quality Test Passed",
                                     JOptionPane.INFORMATION_MESSAGE );
      // showMessageDialog blocks until dismissed, so listeners hear of the pass only after the
      // user clicks OK.
      notifyListeners( StepResult.RESULT_PASSED );
    }
    else {
      showStatus( "Test Failed", true );
      // Only No sends RESULT_RETRY; Yes or closing the dialog sends nothing and leaves the panel
      // at stage 0, where the start button begins a new run.
      if (JOptionPane.showConfirmDialog( this,
                                         "The recording does not appear to be clear enough.\n" +
                                         "Do you want to try the test again?\n" +
                                         "Tip: Make sure you are using an external microphone and it is located\n" +
                                         "correctly.  Make sure you are playing full tones with good breath support.",
                                         "Tone Quality Test Failed",
                                         JOptionPane.YES_NO_OPTION ) ==
          JOptionPane.NO_OPTION) {
        notifyListeners( StepResult.RESULT_RETRY );
      }
    }
  }

  /**
   * Stores the stage and rewrites the message area for stages 0, 1 and 2; any other value changes
   * only the field. Stage 0 appends the current instructions.
   */
  private void setStage( int stage ) {
    this.stage = stage;
    if (stage == 0) {
      messageArea.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
      messageArea.setText(
        "This test checks to see how well your tone can be analyzed using " +
        "the current microphone location.  The mircophone needs to be in " +
        "the proper location for a good recording.\n\n" +
        instructions );
    }
    if (stage == 1) {
      messageArea.setFont( new Font( "Dialog", Font.BOLD, 24 ) );
      messageArea.setText( "Get ready to play!" );
    }
    if (stage == 2) {
      messageArea.setFont( new Font( "Dialog", Font.BOLD, 24 ) );
      messageArea.setText( "Play your instrument!\n\nKeep playing..." );
    }
  }

  /**
   * Final results (result true) use small black text; countdown and live prompts use large red
   * text.
   */
  private void showStatus( String text, boolean result ) {
    if (result) {
      statusLabel.setForeground( Color.black );
      statusLabel.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
    }
    else {
      statusLabel.setForeground( Color.red );
      statusLabel.setFont( new Font( "Dialog", Font.BOLD, 24 ) );
    }
    statusLabel.setText( text );
  }

  @Override
  public void setSession( PlaybackController session ) {
    this.session = session;
    scoreStep =
      session.getSettings().getAnalyzerInt( "ToneQualityTest", new Double( scoreStep ).intValue() );
  }

  @Override
  public void setInstructions( String instructions ) {
    // Reapplying the current stage shows new instructions at once when idle; during stages 1 and 2
    // they appear at the next return to stage 0.
    this.instructions = instructions;
    setStage( stage );
  }

  @Override
  public void setTitle( String title ) {
    titleLabel.setText( title );
  }

  @Override
  public synchronized void startTest() {
    if (session == null)
      return;
    resultPanel.setVisible( true );
    session.resume();
    session.addListenerLogged( sessionListener,
                               "ToneQualityTest" );
  }

  @Override
  public synchronized void stopTest() {
    if (session == null)
      return;
    countdownTimer.stop();
    session.removeListener( sessionListener );
    session.stop();
  }

  @Override
  public void reset() {
    stopTest();
    startButton.setText( "START TEST" );
    setStage( 0 );
    toneScore = 50.D;
    countdownTicks = 0;
    elapsed = 0;
    countdownBar.setValue( 0 );
    countdownBar.setMaximum( 20 );
    gauge.setValue( 0 );
    showStatus( "Ready", true );
  }

  /**
   * The button label carries the running state: any label starting with Stop cancels through
   * reset. Otherwise a click starts a run only at stage 0, so clicks during the countdown are
   * ignored; reset clears the previous run before the timer starts.
   */
  void handleButton( ActionEvent ev ) {
    if (startButton.getText().startsWith( "Stop" )) {
      reset();
    }
    else {
      if (stage == 0) {
        reset();
        countdownTimer.start();
        setStage( 1 );
      }
    }
  }

  @Override
  public synchronized void addListener( StepListener listener ) {
    listeners.addElement( listener );
  }

  @Override
  public synchronized void removeListener( StepListener listener ) {
    listeners.removeElement( listener );
  }

  /**
   * One StepResult, built for this panel and the given code, goes to each listener in registration
   * order.
   */
  private void notifyListeners( int eventCode ) {
    StepResult event = StepResult.forSourceWithState( this, eventCode );
    for (int i = 0; i < listeners.size(); i++) {
      ( (StepListener) listeners.elementAt( i ) ).onStepResult( event );
    }
  }
}
