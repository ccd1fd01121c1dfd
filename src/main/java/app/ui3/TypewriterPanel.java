package app.ui3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.Border;

import app.PlaybackController;
import layout.AlignedFlowLayout;
import app.widgets.FlatButton;
import ui.beans.LayeredLabel;

/**
 * Typewriter panel that displays a list of selectable answers.
 */
public class TypewriterPanel extends JPanel {
  private AlignedFlowLayout layout = new AlignedFlowLayout();
  private Vector choices = new Vector();
  private JPanel answersPanel = new JPanel();
  private SplashPanel answerView = new SplashPanel(this);
  private JTextArea textArea = new JTextArea();
  private BorderLayout borderLayout = new BorderLayout();
  private JPanel choicesPanel = new JPanel();
  private JPanel buttonsPanel = new JPanel();
  private AlignedFlowLayout buttonsLayout = new AlignedFlowLayout();
  /**
   * Fires every 40 ms, so a 100-character text takes about four seconds to type out; each tick
   * reaches typeNextChar through SendActionListener.
   */
  private Timer typeTimer = new Timer(40, new SendActionListener(this));
  /**
   * Count of characters already shown; it runs from 0 to fullText.length() inclusive, so the last
   * tick shows the whole text.
   */
  private int charIndex = 0;
  private String fullText = "";
  /**
   * Left null by the no-argument constructor; typing must not start on such a panel, because
   * typeNextChar calls player.speak on its first tick.
   */
  PlaybackController player;
  private LayeredLabel pickLabel = new LayeredLabel();
  private JPanel textPanel = new JPanel();
  private LayeredLabel promptLabel = new LayeredLabel();
  private Border emptyBorder;

  /**
   * Constructs a TypewriterPanel.
   */
  public TypewriterPanel() {
    try {
      initComponents();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Constructs a TypewriterPanel with a text to display and its player.
   *
   * @param text message to display
   * @param player the associated player
   */
  public TypewriterPanel(String text, PlaybackController player) {
    // A failure inside the constructor is printed and swallowed, leaving a partly built panel
    // rather than throwing.
    try {
      initComponents();
      fullText = text;
      this.player = player;
      textPanel.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Types the next character in the text, plays the typing sound every four
   * characters and stops the timer when finished.
   */
  final void typeNextChar() {
    // The test is strictly greater so that charIndex == length still shows the full text once; the
    // tick after that stops the timer.
    if (charIndex > fullText.length()) {
      typeTimer.stop();
      return;
    }
    // Sound on characters 0, 4, 8 and so on; an empty text still plays once before stopping.
    if (charIndex % 4 == 0) {
      player.speak("TYPEWRITER");
    }
    // The post-increment shows the first charIndex characters and then advances, so the first tick
    // shows an empty string.
    textArea.setText(fullText.substring(0, charIndex++));
  }

  /**
   * Initializes the panel's components and structure.
   */
  void initComponents() {
    emptyBorder = BorderFactory.createEmptyBorder(12, 24, 10, 24);
    answerView.setBackground(java.awt.Color.darkGray);
    answerView.setOpaque(false);
    answerView.setPreferredSize(new Dimension(250, 130));
    answerView.setLayout(borderLayout);
    setLayout(layout);
    layout.setAlignment(FlowLayout.CENTER);
    layout.setHgap(0);
    layout.setVgap(0);
    textArea.setFont(new Font("Dialog", Font.BOLD, 16));
    textArea.setForeground(java.awt.Color.green);
    textArea.setBorder(emptyBorder);
    textArea.setOpaque(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    buttonsPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    buttonsPanel.setPreferredSize(new Dimension(250, 145));
    buttonsPanel.setLayout(buttonsLayout);
    choicesPanel.setOpaque(false);
    choicesPanel.setPreferredSize(new Dimension(400, 150));
    buttonsLayout.setAlignment(FlowLayout.CENTER);
    setOpaque(false);
    setPreferredSize(new Dimension(400, 500));
    answersPanel.setOpaque(false);
    pickLabel.setRaised(false);
    pickLabel.setText("Pick an Answer");
    pickLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
    textPanel.setOpaque(false);
    promptLabel.setFont(new Font("Dialog", Font.PLAIN, 22));
    answersPanel.add(answerView, null);
    answerView.add(textArea, BorderLayout.NORTH);
    choicesPanel.add(buttonsPanel, null);
    buttonsPanel.add(pickLabel, null);
    // The panel's flow layout stacks these in order: prompt, text panel, answer view, then the
    // choices.
    add(promptLabel, null);
    add(textPanel, null);
    add(answersPanel, null);
    add(choicesPanel, null);
  }

  /**
   * Adds a button with a label and action command to the choices panel.
   *
   * @param label button text
   * @param actionCommand command to dispatch
   */
  public void addChoice(String label, String actionCommand) {
    FlatButton button = new FlatButton(label);
    button.setFont(new Font("Dialog", Font.PLAIN, 16));
    button.setActionCommand(actionCommand);
    // Kept in choices so that addChoiceListener can reach every button; only buttons added before
    // that call receive the listener.
    choices.add(button);
    buttonsPanel.add(button, null);
  }

  /**
   * Begins playing out the animation of the text.
   */
  public void startTyping() {
    typeTimer.start();
  }

  /**
   * Halts the animation of characters being typed.
   */
  public void stopTyping() {
    typeTimer.stop();
  }

  /**
   * Displays a prompt in the panel.
   *
   * @param s message to display
   */
  public void showPrompt(String s) {
    // An empty prompt leaves the earlier prompt and visibility unchanged; a null prompt throws.
    if (s.length() == 0) {
      return;
    }
    textPanel.setVisible(true);
    promptLabel.setText(s);
  }

  /**
   * Registers an ActionListener to receive button events.
   *
   * @param listener listener that wants to listen to button events
   */
  public void addChoiceListener(ActionListener listener) {
    for (int i = 0; i < choices.size(); i++) {
      ((FlatButton) choices.elementAt(i)).addActionListener(listener);
    }
  }
}
