/*
 * Counts down a number of seconds on a one-second Swing timer, showing the remainder as minutes
 * and seconds under a "Timer" heading. setRemainingSeconds only stores the value. startTimer and
 * stopTimer run the timer, whose ticks reach tick through TimerTickListener.
 */
package app.ui4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;

/**
 * Shows a countdown of the remaining minutes and seconds.
 */
public class TimerPanel extends JPanel {
  private LayeredLabel timeDisplay = new LayeredLabel();
  private LayeredLabel titleLabel = new LayeredLabel();
  private AlignedFlowLayout timerLayout = new AlignedFlowLayout();
  private Timer tickTimer = new Timer(1000, new TimerTickListener(this));
  private int remainingSeconds = 0;
  
  public TimerPanel() {
    try {
      buildUi();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void buildUi() {
    titleLabel.setFont(new java.awt.Font("Dialog", 0, 18));
    titleLabel.setText("Timer");
    timeDisplay.setFont(new java.awt.Font("Dialog", 0, 24));
    timeDisplay.setBackground(Color.darkGray);
    timeDisplay.setForeground(Color.green);
    timeDisplay.setText("00:00");
    timeDisplay.setBorder(BorderFactory.createLoweredBevelBorder());
    timeDisplay.setPreferredSize(new Dimension(99, 30));
    timeDisplay.setOpaque(true);
    this.setLayout(timerLayout);
    timerLayout.setHgap(0);
    timerLayout.setVgap(0);
    this.setOpaque(false);
    this.add(titleLabel, null);
    this.add(timeDisplay, null);
  }

  /**
   * Decrements before displaying and clamps at zero. So 125 seconds shows "2:04" on the first
   * tick, and the display stays at "0:00" while the timer runs on; seconds below ten get a leading
   * zero.
   */
  final void tick() {
    remainingSeconds--;
    remainingSeconds = Math.max(remainingSeconds, 0);
    int minutes = remainingSeconds / 60;
    int secs = remainingSeconds % 60;
    if (secs < 10) {
      timeDisplay.setText(minutes + ":" + "0" + secs);
    } else {
      timeDisplay.setText(minutes + ":" + secs);
    }
  }
  
  /**
   * The display is not updated here; it changes on the next tick.
   */
  public void setRemainingSeconds(int seconds) {
    remainingSeconds = seconds;
  }
  
  public synchronized void startTimer() {
    tickTimer.start();
  }
  
  public synchronized void stopTimer() {
    tickTimer.stop();
  }
}
