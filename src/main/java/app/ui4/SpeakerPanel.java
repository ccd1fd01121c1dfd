/*
 * Builds a control box with three LED-style check boxes (solo line, accompaniment, metronome) and
 * a vertical volume slider, and connects them to the sequencer. Action and change events from the
 * controls pass through small listener classes back into this panel. The panel forwards them to
 * listeners obtained from the host's MidiPlayer. Mouse clicks instead run the rules that keep
 * accompaniment apart from the solo line and the metronome. applyState pushes a SpeakerCommand's
 * visibility, selection, enabled, flashing and hidden flags into the boxes, and a 500 ms timer
 * flashes the active boxes by swapping green and yellow text.
 */
package app.ui4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import activity.SpeakerCommand;
import app.PlaybackController;
import app.SkinDecorator;
import layout.ConstraintLayout;
import layout.LayoutConstraints;
import R.MidiPlayer;
import R.MidiScore;

public class SpeakerPanel extends JPanel
{
    /**
     * Set only by the host-taking constructor; all three forward*Action methods call it and need
     * it to be set.
     */
    private ActionListener actionListener = null;
    private ChangeListener changeListener = null;
    /**
     * Fires toggleActive every 500 ms through SpeakerTickListener; setActive starts it, and no
     * method in this class stops it.
     */
    private Timer pollTimer = new Timer(500, new SpeakerTickListener(this));
    /**
     * Flashing flags set by setActive; toggleActive flashes a box only while its flag is true and
     * the box is enabled.
     */
    private boolean accompanimentActive = false;
    private boolean soloActive = false;
    private boolean clicksActive = false;
    private ImageIcon titleIcon = null;
    private ConstraintLayout layout = new ConstraintLayout();
    private JCheckBox soloBox = new JCheckBox();
    private JCheckBox accompanimentBox = new JCheckBox();
    private JCheckBox metronomeBox = new JCheckBox();
    private JPanel controlPanel = new JPanel();
    private ConstraintLayout innerLayout = new ConstraintLayout();
    private JSlider volumeSlider = new JSlider();
    /**
     * Set by the host-taking constructor; the three click handlers call isReady on it before doing
     * anything.
     */
    private MidiPlayer controlHub;
    private JPanel ledPanel = new JPanel();

    public SpeakerPanel()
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

    public SpeakerPanel(PlaybackController host)
    {
        this();
        host.addListenerLogged(new SpeakerListener(this), "SpeakerPanel");
        controlHub = host.getSequencer();
        // Both listeners come from the sequencer, so every box action and every slider change ends
        // up there.
        actionListener = controlHub.createControlsListener();
        changeListener = controlHub.createTempoListener();
    }

    void build()
    {
        this.setBackground(new Color(204, 204, 204));
        this.setOpaque(false);
        this.setLayout(layout);
        soloBox.setFont(new java.awt.Font("Dialog", 0, 10));
        soloBox.setForeground(Color.green);
        soloBox.setOpaque(false);
        // The action command is how the shared controls listener tells the boxes apart: solo sends
        // Benchmark, accompaniment sends Accompaniment, and metronome sends Clicks.
        soloBox.setActionCommand("Benchmark");
        soloBox.setFocusPainted(false);
        soloBox.setText("Solo Line");
        // Each box gets a mouse listener for the exclusion rules and an action listener that
        // forwards to the sequencer; both route back into this panel.
        soloBox.addMouseListener(new SoloMouseListener(this));
        soloBox.addActionListener(new SoloActionListener(this));
        accompanimentBox.setFocusPainted(false);
        accompanimentBox.setText("Accompaniment");
        accompanimentBox.addMouseListener(new AccompanimentMouseListener(this));
        accompanimentBox.addActionListener(new AccompanimentActionListener(
                this));
        accompanimentBox.setFont(new java.awt.Font("Dialog", 0, 10));
        accompanimentBox.setForeground(Color.green);
        accompanimentBox.setOpaque(false);
        accompanimentBox.setActionCommand("Accompaniment");
        metronomeBox.setFont(new java.awt.Font("Dialog", 0, 10));
        metronomeBox.setForeground(Color.green);
        metronomeBox.setOpaque(false);
        metronomeBox.setActionCommand("Clicks");
        metronomeBox.setFocusPainted(false);
        metronomeBox.setText("Metronome");
        metronomeBox.addMouseListener(new MetronomeMouseListener(this));
        metronomeBox.addActionListener(new MetronomeActionListener(this));
        controlPanel.setBackground(Color.darkGray);
        controlPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        controlPanel.setMinimumSize(new Dimension(130, 60));
        controlPanel.setPreferredSize(new Dimension(130, 60));
        controlPanel.setLayout(innerLayout);
        volumeSlider.setOrientation(JSlider.VERTICAL);
        // The slider runs from 16 to 127 (0x10 is 16) and starts at 64 (0x40).
        volumeSlider.setMaximum(127);
        volumeSlider.setMinimum(0x10);
        volumeSlider.setValue(0x40);
        // Changes go through forwardVolumeChange to the listener from createTempoListener.
        volumeSlider.addChangeListener(new VolumeChangeListener(this));
        volumeSlider.setBackground(new Color(10, 80, 161));
        volumeSlider.setOpaque(false);
        ledPanel.setOpaque(false);
        controlPanel.add(
                metronomeBox, new LayoutConstraints(4, 36, -1, -1));
        controlPanel.add(
                soloBox, new LayoutConstraints(4, 0, -1, -1));
        controlPanel.add(
                accompanimentBox, new LayoutConstraints(4, 18, -1, -1));
        controlPanel.add(
                volumeSlider, new LayoutConstraints(110, 5, -1, 50));
        this.add(ledPanel,
                 new LayoutConstraints(0, 90, 8, 8));
        this.add(controlPanel, new LayoutConstraints(0, 25, 140, 65));
    }

    public void applyTheme(SkinDecorator scheme)
    {
        // Runs on every sequencer tick through SpeakerListener, so the title and LED images are
        // reloaded each time.
        titleIcon = new ImageIcon(scheme.getImage("SpeakerTitle.png"));
        controlPanel.setBackground(scheme.colorScheme.darker());
        applyLeds(scheme);
        repaint();
    }

    private void applyLeds(SkinDecorator theme)
    {
        // The same on and off icons are also used for the disabled states, so a disabled box still
        // shows whether it is selected.
        ImageIcon on = new ImageIcon(theme.getImage("redOnLed.png"));
        ImageIcon off = new ImageIcon(theme.getImage("RedOffLed.png"));
        soloBox.setSelectedIcon(on);
        soloBox.setDisabledSelectedIcon(on);
        soloBox.setIcon(off);
        soloBox.setDisabledIcon(off);
        accompanimentBox.setSelectedIcon(on);
        accompanimentBox.setDisabledSelectedIcon(on);
        accompanimentBox.setIcon(off);
        accompanimentBox.setDisabledIcon(off);
        metronomeBox.setSelectedIcon(on);
        metronomeBox.setDisabledSelectedIcon(on);
        metronomeBox.setIcon(off);
        metronomeBox.setDisabledIcon(off);
    }

    /**
     * Identity comparison with Color.green works because this class sets box foregrounds only to
     * Color constants. A gray, disabled box would turn green here, but toggleActive skips disabled
     * boxes.
     */
    private void toggleColor(JCheckBox box)
    {
        if (box.getForeground() == Color.green)
        {
            box.setForeground(Color.yellow);
        } else
        {
            box.setForeground(Color.green);
        }
    }

    /**
     * Called by the poll timer every 500 ms. Each call flips the text color of every active,
     * enabled box, so a flashing solo box turns yellow on one tick and back to green on the next.
     */
    final void toggleActive()
    {
        if (soloActive && soloBox.isEnabled())
        {
            toggleColor(soloBox);
        }
        if (accompanimentActive && accompanimentBox.isEnabled())
        {
            toggleColor(accompanimentBox);
        }
        if (clicksActive && metronomeBox.isEnabled())
        {
            toggleColor(metronomeBox);
        }
    }

    /**
     * setSelected fires no action event, so the sequencer is not told about these changes.
     */
    public void setSelections(boolean benchmark, boolean sound, boolean click)
    {
        soloBox.setSelected(benchmark);
        accompanimentBox.setSelected(sound);
        metronomeBox.setSelected(click);
    }

    /**
     * updateColors then resets each box to green if enabled or gray if disabled, which also clears
     * any yellow left over from flashing.
     */
    public void setEnabledStates(boolean benchmark, boolean sound, boolean click)
    {
        soloBox.setEnabled(benchmark);
        accompanimentBox.setEnabled(sound);
        metronomeBox.setEnabled(click);
        updateColors();
    }

    /**
     * The arguments are hide flags, so true makes the box invisible.
     */
    public void setHidden(boolean benchmark, boolean sound, boolean click)
    {
        soloBox.setVisible(!benchmark);
        accompanimentBox.setVisible(!sound);
        metronomeBox.setVisible(!click);
    }

    private void updateColors()
    {
        if (soloBox.isEnabled())
        {
            soloBox.setForeground(Color.green);
        } else
        {
            soloBox.setForeground(Color.gray);
        }
        if (accompanimentBox.isEnabled())
        {
            accompanimentBox.setForeground(Color.green);
        } else
        {
            accompanimentBox.setForeground(Color.gray);
        }
        if (metronomeBox.isEnabled())
        {
            metronomeBox.setForeground(Color.green);
        } else
        {
            metronomeBox.setForeground(Color.gray);
        }
    }

    public void paint(Graphics g)
    {
        if (titleIcon != null)
        {
            // Centers the title horizontally. For example, a 140 px wide panel with a 100 px icon
            // gives x = 20. It is drawn before super.paint, so the children paint over it.
            int x = (this.getWidth() - titleIcon.getIconWidth()) / 2;
            g.drawImage(titleIcon.getImage(), x, 0, this);
        }
        super.paint(g);
    }

    public void setActive(boolean benchmarkEnabled, boolean soundEnabled,
                          boolean clicksEnabled)
    {
        soloActive = benchmarkEnabled;
        accompanimentActive = soundEnabled;
        clicksActive = clicksEnabled;
        // Only starts the timer. If all three flags later become false, the timer keeps running
        // and toggleActive changes nothing.
        if (!pollTimer.isRunning())
        {
            if (soloActive | accompanimentActive | clicksActive)
            {
                pollTimer.start();
            }
        }
    }

    /**
     * Maps the command's result kinds to boxes: RESULT_CURRENT to solo, RESULT_LAST to
     * accompaniment, RESULT_CLICK to metronome. Enabled states are applied before setActive, so
     * updateColors resets every box to green or gray before flashing resumes.
     */
    public void applyState(SpeakerCommand speakers)
    {
        this.setVisible(speakers.isVisible());
        this.setSelections(
                speakers.isSelected(MidiScore.RESULT_CURRENT),
                speakers.isSelected(MidiScore.RESULT_LAST),
                speakers.isSelected(MidiScore.RESULT_CLICK));
        this.setEnabledStates(
                speakers.isEnabled(MidiScore.RESULT_CURRENT),
                speakers.isEnabled(MidiScore.RESULT_LAST),
                speakers.isEnabled(MidiScore.RESULT_CLICK));
        this.setActive(
                speakers.isFlashing(MidiScore.RESULT_CURRENT),
                speakers.isFlashing(MidiScore.RESULT_LAST),
                speakers.isFlashing(MidiScore.RESULT_CLICK));
        this.setHidden(
                speakers.isHidden(MidiScore.RESULT_CURRENT),
                speakers.isHidden(MidiScore.RESULT_LAST),
                speakers.isHidden(MidiScore.RESULT_CLICK));
    }

    void forwardSoloAction(ActionEvent action)
    {
        // All three boxes share one controls listener, which tells them apart by the action
        // command set in build.
        actionListener.actionPerformed(action);
    }

    void forwardAccompanimentAction(ActionEvent action)
    {
        actionListener.actionPerformed(action);
    }

    void forwardMetronomeAction(ActionEvent action)
    {
        actionListener.actionPerformed(action);
    }

    void forwardVolumeChange(ChangeEvent change)
    {
        changeListener.stateChanged(change);
    }

    /**
     * By the time mouseClicked arrives, the click has already toggled the box, so isSelected gives
     * the new state. Nothing happens until the sequencer reports ready.
     */
    void onSoloClick(MouseEvent click)
    {
        if (!controlHub.isReady())
        {
            return;
        }
        //solo line and accompaniment are not played together
        if (soloBox.isSelected())
        {
            if (accompanimentBox.isSelected())
            {
                // doClick toggles the box and fires its action listener, so the sequencer is told.
                // It raises no mouse event, so these click handlers do not trigger each other.
                accompanimentBox.doClick();
            }
        }
    }

    void onAccompanimentClick(MouseEvent click)
    {
        if (!controlHub.isReady())
        {
            return;
        }
        //accompaniment turns solo line and metronome off; turning it off
        //turns both back on
        if (accompanimentBox.isSelected())
        {
            if (soloBox.isSelected())
            {
                soloBox.doClick();
            }
            if (metronomeBox.isSelected())
            {
                metronomeBox.doClick();
            }
        } else
        {
            // Example: with accompaniment on and solo and metronome off, unticking accompaniment
            // clicks both boxes back on, and each sends its own action to the sequencer.
            if (!soloBox.isSelected())
            {
                soloBox.doClick();
            }
            if (!metronomeBox.isSelected())
            {
                metronomeBox.doClick();
            }
        }
    }

    void onMetronomeClick(MouseEvent click)
    {
        if (!controlHub.isReady())
        {
            return;
        }
        //metronome and accompaniment are not played together
        if (metronomeBox.isSelected())
        {
            if (accompanimentBox.isSelected())
            {
                accompanimentBox.doClick();
            }
        }
    }
}
