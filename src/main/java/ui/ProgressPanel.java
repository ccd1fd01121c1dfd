/*
 * A playback progress strip that combines a slider with no painted track, a green progress bar,
 * and a label row with a fixed " 0:00" on the left and the current time on the right. setMaximum
 * keeps the slider and the bar on one scale, while the progress value and the slider position are
 * set separately. getPercent reports the slider position as a whole-number percentage of its
 * maximum.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;

import layout.PanelLayout;

public class ProgressPanel extends JPanel {
    private JSlider slider = new JSlider();
    private JProgressBar progressBar = new JProgressBar();
    private PanelLayout panelLayout = new PanelLayout();
    private JPanel labelPanel = new JPanel();
    private BorderLayout labelLayout = new BorderLayout();
    private JLabel timeLabel = new JLabel();
    private JLabel zeroLabel = new JLabel();
    private JPanel topPanel = new JPanel();

    public ProgressPanel() {
        try {
            initLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        setLayout(panelLayout);
        setOpaque(false);

        progressBar.setOpaque(false);

        // Only the slider's thumb is painted, with no track.
        slider.setPaintTrack(false);
        slider.setOpaque(false);

        progressBar.setForeground(Color.green);

        labelPanel.setOpaque(false);
        labelPanel.setLayout(labelLayout);
        timeLabel.setForeground(Color.white);
        zeroLabel.setForeground(Color.white);
        zeroLabel.setText(" 0:00");

        topPanel.setOpaque(false);
        // An empty spacer 30 pixels high that sits above the time labels.
        topPanel.setPreferredSize(new Dimension(10, 30));
        add(slider);
        add(labelPanel);
        add(progressBar);
        labelPanel.add(timeLabel, BorderLayout.EAST);
        labelPanel.add(zeroLabel, BorderLayout.WEST);
        labelPanel.add(topPanel, BorderLayout.NORTH);

        // Keep all parts out of the keyboard focus cycle
        slider.setFocusable(false);
        progressBar.setFocusable(false);
        labelPanel.setFocusable(false);
        timeLabel.setFocusable(false);
        zeroLabel.setFocusable(false);
        topPanel.setFocusable(false);
    }

    /**
     * Both parts share this maximum so that the same value means the same point on each.
     */
    public void setMaximum(int value) {
        progressBar.setMaximum(value);
        slider.setMaximum(value);
    }

    public void setProgress(int value) {
        progressBar.setValue(value);
    }

    public void setSliderValue(int value) {
        slider.setValue(value);
    }

    /**
     * Clears the slider, the bar and the time label; the maximum is kept.
     */
    public void reset() {
        slider.setValue(0);
        progressBar.setValue(0);
        timeLabel.setText("");
    }

    /**
     * Shows the time like a clock, as in '1:02' or '1:12'.
     */
    public void setTime(int minutes, int seconds) {
        // Seconds are padded to two digits and minutes are not; for example, (12, 5) gives
        // "12:05".
        StringBuffer s = new StringBuffer();
        s.append("" + minutes + ":");
        if (seconds < 10) {
            s.append("0");
        }
        s.append("" + seconds);
        timeLabel.setText(s.toString());
    }

    /**
     * Drags on the slider are reported to the given adapter.
     */
    public void addDragListener(MouseMotionAdapter ma) {
        slider.addMouseMotionListener(ma);
    }

    /**
     * Rounds down, so a value of 45 with a maximum of 60 gives 75. The maximum must be positive,
     * because it is the divisor.
     */
    public int getPercent() {
        int max = slider.getMaximum();
        int value = slider.getValue();
        return 100 * value / max;
    }
}
