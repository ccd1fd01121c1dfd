package activity;

import javax.swing.Timer;

public class DelayPage extends CommandBase {
  public static String typeName = "DELAY";
  private Timer timer;
  private int delay = 0;
  private boolean lightsUp;

  public DelayPage(ActivityParams program) {
    super(program, typeName);
    // The zero delay is a placeholder; activate sets the real initial delay before the timer
    // starts.
    timer = new Timer(0, new DelayTimerListener(this));

    if (program.getMode().length() != 0) {
      // The mode is parsed as whole seconds; text that is not a number throws here, while building
      // the page.
      delay = new Integer(program.getMode()).intValue();
    }
    lightsUp = program.getString("Lights", "").toUpperCase().startsWith("UP");
  }
  /*
   * Start the timer with a specific delay time
   */
 @Override
 public synchronized void activate() {
   if (isActive()) {
     return;
   }

    // A delay of zero or less never starts the timer, so the page stays active until something
    // else moves on.
    if (delay > 0) {
      // Seconds are converted to milliseconds, so a delay of 5 becomes 5000.
      timer.setInitialDelay(delay * 1000);
      timer.start();
    }
    if (lightsUp) {
      getSequence().raiseCurtain();
    }
    super.activate();
  }
  /*
   * When the timer expires, move to the next state.
   */
   final void onTimeout() {
     deactivate();
     refresh();
   }
  /*
   * Stop the timer if it is still running.
   */
  @Override
  public synchronized void deactivate() {
    // The timer also repeats after its first firing; stopping it here keeps onTimeout from running
    // again.
    super.deactivate();
    if (timer.isRunning()) {
      timer.stop();
    }
  }
}
