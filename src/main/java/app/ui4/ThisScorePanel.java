/*
 * Shows the current score as a large centered number over a themed background. showScore either
 * sets the text at once or, when delayed, asks the host to speak SCORING and starts a 40 ms timer.
 * The timer's ticks show random numbers until a countdown runs out, and then the stored final text
 * appears. Each sequencer onTick re-themes the background, font and color.
 */
package app.ui4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import app.PlaybackController;
import app.SkinDecorator;

public class ThisScorePanel extends JPanel
{
    /**
     * Set only by the host-taking constructor; showScore with delayed true calls host.speak and
     * needs it to be set.
     */
    private PlaybackController host;
    private JLabel scoreLabel = new JLabel();
    private Timer countdownTimer = new Timer(40, new CountdownListener(this));
    /**
     * Ticks left before the final text shows; showScore sets it to 15.
     */
    private int countdown = 0;
    private String finalText;

    private ImageIcon background = null;

    public ThisScorePanel()
    {
        super();
        try
        {
            build();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ThisScorePanel(PlaybackController ticker)
    {
        this();
        host = ticker;
        host.addListenerLogged(new ThisScoreListener(this), "ThisScorePanel");
    }

    void build()
    {
        this.setPreferredSize(new Dimension(110, 65));
        this.setOpaque(false);
        this.setLayout(null);
        scoreLabel.setText("");
        scoreLabel.setBounds(new Rectangle(0, 24, 110, 41));
        scoreLabel.setForeground(Color.green);
        scoreLabel.setHorizontalAlignment(SwingConstants.CENTER);
        scoreLabel.setBackground(Color.darkGray);
        scoreLabel.setFont(new java.awt.Font("Dialog", 1, 28));
        this.add(scoreLabel, null);
    }

    /**
     * Example: the countdown starts at 15, so ticks 1 to 14 show random values from 0 to 99. Tick
     * 15 brings it to 0, stops the timer and shows finalText, about 600 ms after the start.
     */
    final void tick()
    {
        countdown--;
        if (countdown <= 0)
        {
            countdownTimer.stop();
            scoreLabel.setText(finalText);
        } else
        {
            scoreLabel.setText(Integer.toString(new Double(Math.random() * 100).
                                                intValue()));
        }
    }

    public void applyTheme(SkinDecorator theme)
    {
        background = new ImageIcon(theme.getImage("ThisScorePanel.png"));
        scoreLabel.setFont(theme.scoreFont);
        scoreLabel.setForeground(theme.scoreFontColor);
        repaint();
    }

    public void paint(Graphics g)
    {
        if (background != null)
        {
            g.drawImage(background.getImage(), 0, 0, this);
        }
        super.paint(g);
    }

    public void showScore(int score, boolean delayed)
    {
        // The text is stored so that the last tick can show it when the display is delayed; for
        // example, 87 becomes "87".
        finalText = new StringBuilder().append(score).toString();
        scoreLabel.setText("");
        if (delayed)
        {
            host.speak("SCORING");
            countdownTimer.start();
            countdown = 15;
        } else
        {
            scoreLabel.setText(finalText);
        }
    }

    /**
     * Also blanks finalText, so a countdown that is still running ends on an empty label.
     */
    public void clear()
    {
        finalText = "";
        scoreLabel.setText("");
    }
}
