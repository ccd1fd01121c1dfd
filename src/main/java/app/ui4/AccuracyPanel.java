/*
 * Types out an evaluation message over a skin background image. setResult builds the message and
 * starts a 40 ms timer whose ticks, through TypewriterTickListener, call typeNextChar. Once the
 * text is complete, the timer stops and the score, if there is one, goes to the ThisScorePanel
 * given at construction. Sequencer ticks call applyTheme to change the image, font and color.
 */
package app.ui4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

import app.PlaybackController;
import app.SkinDecorator;
import app.ui2.Evaluation;
import app.widgets.WrappedTextArea;
import layout.AlignedFlowLayout;

/**
 * The AccuracyPanel reports the number of right
 * answers, typing the message out over a background
 * illustration and in a font and color that depend
 * on the skin.
 */
public class AccuracyPanel extends JPanel {
  private WrappedTextArea textArea = new WrappedTextArea();
  private JPanel textPanel = new JPanel();
  private AlignedFlowLayout textLayout = new AlignedFlowLayout();
  private PlaybackController context;
  private String fullText;
  private Timer typeTimer = new Timer(40, new TypewriterTickListener(this));
  /**
   * Length of the prefix shown on the next tick. It runs from 0 to fullText.length() + 1; the
   * extra step is the tick that stops the timer.
   */
  private int charIndex = 0;
  private ThisScorePanel resultsSink;
  private Evaluation result = null;
  private ImageIcon image = null;

  public AccuracyPanel() {
    try {
      buildUi();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AccuracyPanel(PlaybackController context_, ThisScorePanel resultsSink_) {
    this();
    context = context_;
    resultsSink = resultsSink_;
    context_.addListenerLogged(new AccuracyPageListener(this), "AccuracyPanel");
  }

  void buildUi() {
    this.setPreferredSize(new Dimension(110, 95));
    textLayout.setAlignment(1);
    textLayout.setFillWidth(false);
    textArea.setEditable(false);
    textArea.setForeground(Color.green);
    textArea.setOpaque(false);
    textArea.setFont(new java.awt.Font("SansSerif", 0, 12));
    textArea.setBackground(Color.darkGray);
    textPanel.setLayout(textLayout);
    textPanel.setPreferredSize(new Dimension(0, 70));
    textPanel.setBounds(new Rectangle(6, 25, 100, 70));
    textPanel.setOpaque(false);
    textPanel.setBackground(Color.darkGray);
    textPanel.add(textArea, null);
    textArea.setMargin(new Insets(0,0,0,0));
    textArea.setBorder(BorderFactory.createEmptyBorder());
    this.setOpaque(false);
    this.setLayout(null);
    this.add(textPanel, null);
  }


  public void applyTheme(SkinDecorator r_) {
    image = new ImageIcon(r_.getImage("AccuracyPanel.png"));
    textArea.setFont(r_.accuracyFont);
    textArea.setForeground(r_.accuracyFontColor);
    repaint();
  }
  
  /**
   * Draws the skin image first, then lets super.paint draw the transparent text panel over it; the
   * other order would cover the text.
   */
  @Override
  public void paint(Graphics g) {
    if(image != null) { 
      g.drawImage(image.getImage(), 0, 0, this);
    }
    super.paint(g);
  }
  
  /**
   * For "abc" the ticks show "", "a", "ab" and "abc" as charIndex goes from 0 to 3, and the fifth
   * tick finds 4 > 3, stops the timer and hands on the score. With a scoring result, a click
   * sounds at charIndex 0, 4, 8 and so on.
   */
  final void typeNextChar() {
    if (charIndex > fullText.length()) {
      typeTimer.stop();
      if (result != null) {
        resultsSink.showScore(result.score, result.scoreEnabled);
      }
    } else {
      //play a sound on every 4th character
      if ((charIndex % 4 == 0) && result != null && result.scoreEnabled) {
        context.speak("MOUSE_CLICK");
      }
      textArea.setText(fullText.substring(0, charIndex++));
    }
  }
  
  /**
   * A null result only records the null and leaves the current text and timer alone. Without a
   * song, the score lines are joined by newlines, each indented three spaces in notes-and-rhythm
   * mode. With a song, 7 hits of 10 give "7 out of 10", "answers", "were correct." on three lines,
   * or "All of your" as the first line when every answer hit.
   */
  public void setResult(Evaluation result_) {
    result = result_;
    if (result == null) {
      return;
    }
    StringBuffer message = new StringBuffer();
    if (result_.song == null) {
      String[] lines = result_.getScoreLines();
      for (int i = 0; i < lines.length; i++) {
        if (i > 0) {
          message.append('\n');
        }
        //indent
        if (result.mode == Evaluation.MODE_NOTES_RHYTHM) {
          message.append("   ");
        }
        message.append(lines[i]);
      }
    } else {
      if (result_.song.totalHits() == result_.song.totalPossible()) {
        message.append("All of your\n");
      } else {
        message.append(result_.song.totalHits() + " out of " +
                              result_.song.totalPossible() + "\n");
      }
      message.append("answers\n");
      message.append("were correct.");
    }
    fullText = message.toString();
    textArea.setText("");
    charIndex = 0;
    typeTimer.start();
  }
  
  public void clear() {
    fullText = "";
    textArea.setText("");
  }
}
