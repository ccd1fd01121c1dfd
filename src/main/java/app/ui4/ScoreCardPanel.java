/*
 * Shows a card of recent score entries in a small green monospaced text area over a themed
 * background image. The host-taking constructor registers a ScoreCardListener, so every sequencer
 * onTick reloads the background, font and color through applyTheme. showScore replaces the whole
 * text with the entries from getLastEntries. setEnabled(false) hides the text area, and paint then
 * draws a PRACTICE MODE caption in its place.
 */
package app.ui4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import app.PlaybackController;
import app.SkinDecorator;
import app.ui2.ComponentEvent2;
import layout.AlignedFlowLayout;

public class ScoreCardPanel extends JPanel
{
    private JTextArea scoreText = new JTextArea();
    private AlignedFlowLayout layout = new AlignedFlowLayout();
    private JPanel scorePanel = new JPanel();
    /**
     * Set by setEnabled and read by paint to decide whether the practice caption is drawn.
     */
    private boolean enabled = true;

    private ImageIcon background = null;

    public ScoreCardPanel()
    {
        super();
        try
        {
            // Setup errors are printed and swallowed, so the panel is still created even if build
            // throws.
            build();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ScoreCardPanel(PlaybackController host)
    {
        this();
        host.addListenerLogged(new ScoreCardListener(this), "ScoreCardPanel");
    }

    void build()
    {
        this.setPreferredSize(new Dimension(110, 174));
        scorePanel.setLayout(layout);
        scorePanel.setPreferredSize(new Dimension(0, 150));
        // With the null layout set below, these bounds alone place the score area: 10 px in and 30
        // px down, 100 by 140, inside the 110 by 174 panel.
        scorePanel.setBounds(new Rectangle(10, 30, 100, 140));
        scorePanel.setOpaque(false);
        scorePanel.setBackground(Color.darkGray);
        scoreText.setEditable(false);
        scoreText.setOpaque(false);
        scoreText.setForeground(Color.green);
        scoreText.setFont(new java.awt.Font("Monospaced", 0, 10));
        scoreText.setBorder(null);//not sure if we need this
        scoreText.setMargin(new Insets(0, 0, 0, 0));
        scoreText.setBorder(BorderFactory.createEmptyBorder());
        this.setLayout(null);
        this.setOpaque(false);
        scorePanel.add(scoreText, null);
        this.add(scorePanel, null);
    }

    public void showScore(ComponentEvent2 events)
    {
        // The argument 9 is passed to getLastEntries unchanged.
        scoreText.setText(events.getLastEntries(9));
    }

    public void applyTheme(SkinDecorator theme)
    {
        // Runs on every sequencer tick through ScoreCardListener, so the image is fetched and
        // wrapped again on each tick.
        background = new ImageIcon(theme.getImage("ScoreCardPanel.png"));
        scoreText.setFont(theme.scoreCardFont);
        scoreText.setForeground(theme.scoreCardFontColor);
        repaint();
    }

    public void setEnabled(boolean yes)
    {
        enabled = yes;
        scoreText.setVisible(yes);
        repaint();
    }

    public void paint(Graphics g)
    {
        if (background != null)
        {
            // Background first, then the caption, then super.paint so the child panel and its text
            // draw on top.
            g.drawImage(background.getImage(), 0, 0, this);
        }
        if (!enabled)
        {
            g.setColor(Color.green);
            g.drawString("PRACTICE", 25, 90);
            g.drawString("MODE", 38, 110);
        }
        super.paint(g);
    }
}
