/*
 * Draws a small tuner on a dark beveled panel: a dial gauge for pitch, a progress bar for level,
 * and a title. setPitch, setLevel and setTitle pass their values straight to the widgets without
 * scaling. The host-taking constructor registers a TunerListener, so every sequencer onTick
 * recolors the panel, the title and the level bar from the theme.
 */
package app.ui4;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.PlaybackController;
import app.SkinDecorator;
import layout.ConstraintLayout;
import layout.LayoutConstraints;
import ui.beans.DialGauge;
import ui.beans.JbcProgressBar;

public class TunerPanel extends JPanel
{
    private DialGauge tuner = new DialGauge();
    private JbcProgressBar levelBar = new JbcProgressBar();
    private ConstraintLayout layout = new ConstraintLayout();
    private JLabel titleLabel = new JLabel();

    public TunerPanel()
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

    public TunerPanel(PlaybackController host)
    {
        this();
        // The second argument is the name passed with the registration, and it differs from this
        // class's name.
        host.addListenerLogged(new TunerListener(this), "SmallTunerPanel");
    }

    void build()
    {
        levelBar.setOrientation(1);
        levelBar.setOpaque(false);
        levelBar.setBorder(null);
        levelBar.setPreferredSize(new Dimension(14, 50));
        levelBar.setMaximum(24575);
        levelBar.setBackground(Color.darkGray);
        tuner.setHighZone(10);
        tuner.setShowValue(false);
        tuner.setPreferredSize(new Dimension(100, 50));
        tuner.setHighZoneColor(Color.blue);
        tuner.setPolygonNeedle(true);
        tuner.setMinorTickStep(0);
        tuner.setHalfCircle(false);
        tuner.setNeedleFillColor(Color.green);
        // The dial spans -20 to 20 with major ticks every 5. The ±5 thresholds and ±10 zones are
        // set further down, with matching low and high colors.
        tuner.setMinimum(-20);
        tuner.setHighThreshold(5);
        tuner.setRingWidth(4);
        tuner.setLowZoneColor(Color.blue);
        tuner.setMajorTickStep(5);
        tuner.setHighRangeColor(Color.cyan);
        tuner.setMaximum(20);
        tuner.setLowZone( -10);
        tuner.setBackground(Color.darkGray);
        tuner.setFont(new java.awt.Font("Dialog", 0, 10));
        tuner.setLowThreshold( -5);
        tuner.setLowRangeColor(Color.cyan);
        this.setLayout(layout);
        this.setBackground(Color.darkGray);
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setPreferredSize(new Dimension(130, 60));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 9));
        titleLabel.setForeground(Color.green);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Tuner");
        this.add(titleLabel, new LayoutConstraints(-1, 0, 108, -1));
        this.add(tuner, new LayoutConstraints(0, 0, 95, 56));
        this.add(levelBar, new LayoutConstraints(90, 14, 15, 42));
    }

    /**
     * Passes the value unchanged to a dial that build configured for -20 to 20.
     */
    public void setPitch(int keyNumber)
    {
        tuner.setValue(keyNumber);
    }

    /**
     * Passes the count unchanged to the bar, whose maximum was set to 24575 in build.
     */
    public void setLevel(int barCount)
    {
        levelBar.setValue(barCount);
    }

    public void setTitle(String name)
    {
        titleLabel.setText(name);
    }

    /**
     * Only the panel, the title and the level bar follow the theme; the dial keeps the dark gray
     * set in build.
     */
    public void applyTheme(SkinDecorator theme)
    {
        setBackground(theme.colorScheme.darker());
        titleLabel.setForeground(theme.coverFontColor);
        levelBar.setBackground(theme.colorScheme.darker());
    }
}
