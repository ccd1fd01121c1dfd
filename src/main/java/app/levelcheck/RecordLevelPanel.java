/*
 * Runs a timed microphone check as a Swing panel: a button starts a countdown, then a play phase
 * during which two listeners raise a hit count and a detection flag, and finally a verdict dialog
 * whose outcome goes to the registered step listeners. Two 250 ms Swing timers drive the phases
 * and share one tick counter, with the countdown bar filling during the countdown and draining
 * while the user plays. The session given to setSession supplies the analyzer, the level-factor
 * setting and recording control, so startTest and stopTest do nothing until it is set. reset
 * returns the panel to its idle stage with cleared counters and a START TEST button.
 */
package app.levelcheck;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import audio.capture.AudioCapture;
import ui.beans.JbcProgressBar;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;
import app.message.MessageListener;

public class RecordLevelPanel extends TonePanelBase
{
	/**
	 * Hits per second of test used when the settings hold no RecordLevelTest value; setSession
	 * multiplies it by testDurationSeconds, so 5 × 5 gives a level bar maximum of 25.
	 */
	private static int defaultLevelFactor = 5;
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private Border outerBorder;
	private JPanel meterPanel = new JPanel();
	/**
	 * Package-private because LevelMeterListener writes the hit count into it directly.
	 */
	JbcProgressBar levelBar = new JbcProgressBar();
	private JPanel rightPanel = new JPanel();
	private BorderLayout meterLayout = new BorderLayout();
	private BorderLayout rightLayout = new BorderLayout();
	private JLabel levelLabel = new JLabel();
	private Border meterBorder;
	private JPanel legendPanel = new JPanel();
	private GridLayout legendLayout = new GridLayout();
	private Border legendBorder;
	private JLabel badLabel = new JLabel();
	private JLabel goodLabel = new JLabel();
	private JPanel buttonPanel = new JPanel();
	private BookCoverPanel actionButton = new BookCoverPanel();
	private Border messageBorder;
	private AlignedFlowLayout panelFlowLayout = new AlignedFlowLayout();
	private JPanel titlePanel = new JPanel();
	private Border buttonBorder;
	private JPanel messagePanel = new JPanel();
	private JTextArea instructionText = new JTextArea();
	private JLabel statusLabel = new JLabel();
	/**
	 * Counts up to its maximum during the countdown and back down to zero while the user plays.
	 */
	private JbcProgressBar countdownBar = new JbcProgressBar();
	private AlignedFlowLayout messageLayout = new AlignedFlowLayout();
	private LayeredLabel titleLabel = new LayeredLabel();
	private AlignedFlowLayout titleLayout = new AlignedFlowLayout();
	private Border titleBorder;
	private Border messagePanelBorder;
	private Border panelBorder;
	private JPanel spacerPanel = new JPanel();
	/**
	 * Length in seconds of both the countdown and the play phase; at four ticks a second, each
	 * phase lasts 5 × 4 = 20 ticks.
	 */
	private static int testDurationSeconds = 5;
	private PlaybackController audioSession;
	private AudioCapture audioSource;
	/**
	 * Written by LevelMeterListener and cleared by reset, so hits accumulate over the whole play
	 * phase.
	 */
	int levelHits;
	/**
	 * One counter serves both timers; onCountdownTick sets it back to 0 when it hands over to the
	 * play timer.
	 */
	private int elapsedTicks;
	/**
	 * Stays -1 until the constructor's reset sets 0; 0 is idle, 1 the countdown and 2 the play
	 * phase, and a click on a START TEST button starts a run only from 0.
	 */
	private int stage = -1;
	private String instructions = "A clip-on microphone is recommended for the best performance, and it needs to be in the proper location for a good recording.";
	private Vector listeners = new Vector();
	/**
	 * Set true by either listener during the play phase and read by showResult to choose between
	 * the no-microphone outcome and the level checks.
	 */
	boolean micDetected = false;

	private MessageListener audioListener = new MicSignalListener(this);

	private SequencerListener sessionListener = new LevelMeterListener(this);

	// Both timers tick every 250 ms, i.e. four ticks per second.
	private Timer startTimer = new Timer(250, new StartCountdownListener(this));
	private Timer playTimer = new Timer(250, new PlayCountdownListener(this));

	/**
	 * Layout failures are printed rather than thrown, so construction still completes, possibly
	 * with an incomplete layout.
	 */
	public RecordLevelPanel()
	{
		try
		{
			initLayout();
		}
		catch (Exception error)
		{
			error.printStackTrace();
		}
	}

	public RecordLevelPanel(PlaybackController audioSession)
	{
		this();

		// Countdown length in ticks: 5 seconds × 4 ticks per second = 20.
		countdownBar.setMaximum(testDurationSeconds * 4);
		// The meter column stays hidden until startTest shows it.
		rightPanel.setVisible(false);
		// reset runs before setSession, so its stopTest call returns at once on the still-null
		// session.
		reset();
		setSession(audioSession);
	}

	/**
	 * Builds the component tree: the title at the north, the message panel with instruction text,
	 * countdown bar and status label at the center, the level meter with its legend at the east,
	 * and the action button at the south.
	 */
	void initLayout()
	{
		legendBorder = BorderFactory.createEmptyBorder(15, 15, 0, 0);
		outerBorder = BorderFactory.createEmptyBorder(10, 30, 10, 30);
		meterBorder = BorderFactory.createEmptyBorder(15, 15, 0, 15);
		messageBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(
					BevelBorder.LOWERED,
					new Color(130, 130, 130),
					new Color(91, 91, 91),
					new Color(30, 30, 30),
					new Color(44, 44, 44)),
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonBorder = BorderFactory.createEmptyBorder(10, 0, 0, 0);
		titleBorder = BorderFactory.createEmptyBorder(0, 0, 20, 0);
		messagePanelBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(
					BevelBorder.RAISED,
					Color.white,
					new Color(182, 182, 182),
					new Color(62, 62, 62),
					new Color(89, 89, 89)),
				BorderFactory.createEmptyBorder(10, 0, 0, 0));
		panelBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(
					BevelBorder.LOWERED,
					Color.white,
					new Color(182, 182, 182),
					new Color(62, 62, 62),
					new Color(89, 89, 89)),
				BorderFactory.createEmptyBorder(10, 10, 10, 10));

		centerPanel.setLayout(panelFlowLayout);
		this.setLayout(mainLayout);
		this.setBorder(outerBorder);
		this.setOpaque(false);
		this.setPreferredSize(new Dimension(600, 500));
		meterPanel.setLayout(meterLayout);
		meterPanel.setBorder(meterBorder);
		meterPanel.setOpaque(false);
		levelBar.setOrientation(SwingConstants.VERTICAL);
		levelBar.setPreferredSize(new Dimension(40, 150));
		levelBar.setBorder(null);
		levelBar.setForeground(Color.yellow);
		levelBar.setBackground(Color.gray);
		rightPanel.setLayout(rightLayout);
		rightPanel.setBackground(Color.gray);
		rightPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		rightPanel.setPreferredSize(new Dimension(105, 46));
		levelLabel.setForeground(Color.white);
		levelLabel.setHorizontalAlignment(SwingConstants.CENTER);
		levelLabel.setText("Level");
		centerPanel.setBackground(Color.gray);
		centerPanel.setBorder(panelBorder);
		centerPanel.setMinimumSize(new Dimension(400, 139));
		legendPanel.setLayout(legendLayout);
		// Two rows make the legend stack, with Good added first and so shown above Bad.
		legendLayout.setRows(2);
		legendPanel.setBorder(legendBorder);
		legendPanel.setOpaque(false);
		badLabel.setBackground(Color.red);
		badLabel.setForeground(Color.white);
		badLabel.setOpaque(true);
		badLabel.setPreferredSize(new Dimension(41, 50));
		badLabel.setHorizontalAlignment(SwingConstants.CENTER);
		badLabel.setText("Bad");
		goodLabel.setBackground(Color.green);
		goodLabel.setForeground(Color.black);
		goodLabel.setOpaque(true);
		goodLabel.setPreferredSize(new Dimension(41, 20));
		goodLabel.setHorizontalAlignment(SwingConstants.CENTER);
		goodLabel.setText("Good");
		actionButton.setPreferredSize(new Dimension(140, 60));
		actionButton.setFocusPainted(false);
		actionButton.setBorderPainted(false);
		actionButton.setText(".");
		actionButton.addActionListener(new TestButtonListener(this));
		panelFlowLayout.setAlignment(FlowLayout.CENTER);
		panelFlowLayout.setHgap(0);
		panelFlowLayout.setVgap(0);
		buttonPanel.setBorder(buttonBorder);
		buttonPanel.setOpaque(false);
		buttonPanel.setPreferredSize(new Dimension(150, 75));
		titlePanel.setBorder(titleBorder);
		titlePanel.setOpaque(false);
		titlePanel.setPreferredSize(new Dimension(172, 40));
		titlePanel.setLayout(titleLayout);
		instructionText.setWrapStyleWord(true);
		instructionText.setLineWrap(true);
		instructionText.setBackground(Color.darkGray);
		instructionText.setFont(new Font("Dialog", Font.BOLD, 12));
		instructionText.setForeground(Color.green);
		instructionText.setBorder(messageBorder);
		instructionText.setEditable(false);
		instructionText.setText("message");
		statusLabel.setForeground(Color.green);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setText(".");
		countdownBar.setBorderPainted(false);
		countdownBar.setBorder(null);
		countdownBar.setBackground(Color.lightGray);
		messagePanel.setLayout(messageLayout);
		messagePanel.setBackground(Color.lightGray);
		messagePanel.setBorder(messagePanelBorder);
		messagePanel.setPreferredSize(new Dimension(350, 250));
		titleLabel.setText("Recording Level");
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 20));
		spacerPanel.setOpaque(false);
		messageLayout.setAlignment(FlowLayout.CENTER);
		this.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(spacerPanel, null);
		spacerPanel.add(messagePanel, null);
		messagePanel.add(instructionText, null);
		messagePanel.add(countdownBar, null);
		messagePanel.add(statusLabel, null);
		this.add(rightPanel, BorderLayout.EAST);
		rightPanel.add(levelLabel, BorderLayout.SOUTH);
		rightPanel.add(meterPanel, BorderLayout.CENTER);
		meterPanel.add(levelBar, BorderLayout.CENTER);
		rightPanel.add(legendPanel, BorderLayout.WEST);
		legendPanel.add(goodLabel, null);
		legendPanel.add(badLabel, null);
		this.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(actionButton, null);
		this.add(titlePanel, BorderLayout.NORTH);
		titlePanel.add(titleLabel, null);
	}

	/**
	 * Play-phase tick: with a maximum of 20, tick 1 shows 19 and "Play 5 more seconds", tick 4
	 * shows 16 and "Play 4 more seconds", and tick 20 empties the bar and triggers showResult.
	 */
	final void onPlayTick()
	{
		countdownBar.setValue(countdownBar.getMaximum() - (++elapsedTicks));
		setStatus("Play " + (testDurationSeconds - elapsedTicks / 4) + " more seconds", false);
		if (elapsedTicks == countdownBar.getMaximum())
			showResult();
	}

	/**
	 * Countdown tick: the bar rises by one every 250 ms and the status shows 5 - ticks/4 in
	 * integer division, so ticks 1 to 3 read 5 and tick 4 reads 4; at tick 20 the play phase
	 * begins.
	 */
	final void onCountdownTick()
	{
		countdownBar.setValue(++elapsedTicks);
		setStatus("Play in " + (testDurationSeconds - elapsedTicks / 4) + " seconds", false);
		if (elapsedTicks == countdownBar.getMaximum())
		{
			// The countdown timer stops and the shared counter is zeroed before the play timer
			// starts; otherwise onPlayTick would count on from 20 and never meet its equality
			// check.
			startTimer.stop();
			elapsedTicks = 0;
			playTimer.start();
			// Both listeners are attached before recording begins; stopTest detaches them again.
			audioSession.addListenerLogged(sessionListener, "MicLineTest");
			audioSource.addListener(audioListener);
			audioSession.beginRecording();
			setStage(2);
		}
	}

	/**
	 * Ends the play phase and picks one of three verdicts: no microphone signal, a level of at
	 * least half the bar's maximum, or a level too low.
	 */
	private void showResult()
	{
		String confirmText;
		int confirm;

		// Stopping first halts the play timer and detaches the listeners before the modal dialogs
		// below block.
		stopTest();
		setStage(0);
		actionButton.setText("Test Again");
		if (!micDetected)
		{
			setStatus("Test Failed", true);
			confirmText =
				"Have not found the microphone yet."
					+ "\nTips:"
					+ "\n  1. Make sure you are using an external microphone and it is plugged into the correct connection."
					+ "\n  2. If there is a switch on the microphone, make sure it is ON."
					+ "\n  3. Turn up the Master Microphone Volume Level found in your Operating System."
					+ "\n\nWould you like iPAS to restart and look again for a microphone?";
			confirm =
				JOptionPane.showConfirmDialog(this, confirmText, "Recording Level Test Failed", JOptionPane.YES_NO_OPTION);
			// A No answer fires RESULT_RESTART and any other answer fires RESULT_CLOSED.
			if (confirm == JOptionPane.NO_OPTION)
				fireResult(StepResult.RESULT_RESTART);
			else
				fireResult(StepResult.RESULT_CLOSED);
		}
		else if (levelBar.getValue() >= levelBar.getMaximum() / 2)
		{
			setStatus("Test Passed", true);
			JOptionPane.showMessageDialog(
				this,
				"Recording Level Test passed.  Click OK to continue.",
				"Recording Level Test Passed",
				JOptionPane.INFORMATION_MESSAGE);
			fireResult(StepResult.RESULT_PASSED);
		}
		else
		{
			setStatus("Test Failed", true);
			confirmText =
				"The microphone level does not appear to be high enough."
					+ "\nTips:"
					+ "\n  1. Make sure you are using an external microphone and it is located correctly."
					+ "\n  2. Make sure you are playing full tones with good breath support."
					+ "\n  3. Turn up the Master Microphone Volume Level found in your Operating System."
					+ "\n\nDo you want to try the test again?";
			confirm =
				JOptionPane.showConfirmDialog(this, confirmText, "Recording Level Test Failed", JOptionPane.YES_NO_OPTION);
			// Only a No answer fires a result here; otherwise the panel stays idle with its Test
			// Again button.
			if (confirm == JOptionPane.NO_OPTION)
				fireResult(StepResult.RESULT_RESTART);
		}
	}

	/**
	 * Records the stage and swaps the instruction text and font for stages 0, 1 and 2; any other
	 * value only updates the field.
	 */
	private void setStage(int stage)
	{
		this.stage = stage;
		if (stage == 0)
		{
			instructionText.setFont(new Font("Dialog", Font.BOLD, 12));
			// Stage 0 appends the current instructions, which setInstructions can replace.
			instructionText.setText("This test checks to see if the microphone is picking " +
				"you up.  The microphone needs to be in the proper location for a good recording.\n\n" +
				instructions);
		}

		if (stage == 1)
		{
			instructionText.setFont(new Font("Dialog", Font.BOLD, 24));
			instructionText.setText("Get ready to play!");
		}

		if (stage == 2)
		{
			instructionText.setFont(new Font("Dialog", Font.BOLD, 24));
			instructionText.setText("Play your instrument!\n\nKeep playing...");
		}
	}

	/**
	 * true gives 12-point green text and false gives 24-point red text; the countdown messages use
	 * the red style.
	 */
	private void setStatus(String message, boolean greenText)
	{
		if (greenText)
		{
			statusLabel.setForeground(Color.green);
			statusLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		}
		else
		{
			statusLabel.setForeground(Color.red);
			statusLabel.setFont(new Font("Dialog", Font.BOLD, 24));
		}
		statusLabel.setText(message);
	}

	@Override
	public void setInstructions(String instructions)
	{
		this.instructions = instructions;
		// Re-applying the current stage refreshes the text at once when idle; in stages 1 and 2
		// the new instructions show at the next return to stage 0.
		setStage(stage);
	}

	@Override
	public void setSession(PlaybackController audioSession)
	{
		this.audioSession = audioSession;
		this.audioSource = audioSession.getAnalyzer();

		// Reads the hits-per-second factor from the analyzer settings, with defaultLevelFactor
		// passed as the default.
		int levelFactor = audioSession.getSettings().getAnalyzerInt("RecordLevelTest", defaultLevelFactor);
		int maxHits = levelFactor * testDurationSeconds;

		levelBar.setMaximum(maxHits);
		titleLabel.setForeground(audioSession.getMainPanel().colorScheme);
	}

	@Override
	public void setTitle(String title)
	{
		titleLabel.setText(title);
	}

	@Override
	public synchronized void startTest()
	{
		// Without a session there is nothing to record, so the call does nothing.
		if (audioSession == null)
			return;
		rightPanel.setVisible(true);
		// Only the countdown timer starts here; onCountdownTick starts the play timer and
		// recording when the countdown ends.
		startTimer.start();
	}

	@Override
	public synchronized void stopTest()
	{
		if (audioSession == null)
			return;
		// Called from reset and showResult as well as from outside; stopping a Swing timer that is
		// not running has no effect.
		audioSource.removeListener(audioListener);
		audioSession.removeListener(sessionListener);
		audioSession.stop();
		playTimer.stop();
		startTimer.stop();
	}

	@Override
	public void reset()
	{
		// Besides stopping any run, resets the button, stage text, hit and tick counters, both
		// bars and the status line.
		stopTest();
		actionButton.setText("START TEST");
		setStage(0);
		levelHits = 0;
		elapsedTicks = 0;
		countdownBar.setValue(0);
		levelBar.setValue(0);
		setStatus("", true);
	}

	/**
	 * Dispatches on the button text: Stop cancels back to idle, Test Again resets and starts a new
	 * run, and any other text starts a run only when the stage is 0; other clicks do nothing.
	 */
	void onButtonClick(ActionEvent event)
	{
		if (actionButton.getText().startsWith("Stop"))
		{
			reset();
		}
		else if (actionButton.getText().startsWith("Test Again"))
		{
			reset();
			actionButton.setText("Stop Test");
			setStage(1);
			startTest();
		}
		else if (stage == 0)
		{
			actionButton.setText("Stop Test");
			setStage(1);
			startTest();
		}
	}

	@Override
	public synchronized void addListener(StepListener listener)
	{
		listeners.addElement(listener);
	}

	@Override
	public synchronized void removeListener(StepListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Wraps the outcome code in a StepResult for this panel and notifies the listeners in the
	 * order they were added.
	 */
	private void fireResult(int result)
	{
		StepResult stepResult = StepResult.forSourceWithState(this, result);

		for (int index = 0; index < listeners.size(); ++index)
			((StepListener) listeners.elementAt(index)).onStepResult(stepResult);
	}
}
