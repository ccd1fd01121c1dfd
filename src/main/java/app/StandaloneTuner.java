/*
 * Shows and hides a tuner dialog with a fade. show builds a TunerDialog and runs the worker from
 * the start. Each tick reaches updateOpacity through TunerTimerListener, which raises opacity and
 * makes the dialog visible once the worker is at target. hide runs the worker again with fadingIn
 * false. When that fade finishes, the dialog is hidden and dropped, and isDialogShown turns false.
 */
package app;

import com.sun.awt.AWTUtilities;

import java.awt.Frame;
import java.awt.Point;

import app.dance.SongSelection;

public class StandaloneTuner {
 PlaybackController app;
 Frame frame;
 SongSelection settings;
 /**
  * Stays non-null from show until a fade-out finishes, so a show during a fade-out returns early.
  */
 private TunerDialog dialog = null;
 /**
  * TunerDialog.hideDialog writes this and showDialog reads it, so only the first showing centers
  * over the frame.
  */
 Point dialogLocation  = null;
 private FXWorker timer;
 private boolean fadingIn = true;
 private static float MAX_OPACITY = 0.97f;
 /**
  * When non-null, TunerDialog selects the settings entry with this title before building its
  * panel.
  */
 String skinPath = null;
 
 public StandaloneTuner(PlaybackController app, SongSelection settings) {
   this.app = app;
   this.frame = app.getMainPanel().getFrame();
   this.settings = settings;
   timer = app.getFtpLibrary().createWorker("StandaloneTuner", 20, 1, 25, new TunerTimerListener(this));
   app.getPeakMonitor().addListener(new StandaloneTunerHandler(this), "Standalone Tuner");
 }
 
 // Fades the dialog in or out as the timer advances.
 final void updateOpacity() {
   int p = timer.getPercentDone();
   if (fadingIn) {
     // Opacity rises with progress: at p=50 it is 0.97*50/100 = 0.485.
     if (AppPreferences.isJava16OrLater())  AWTUtilities.setWindowOpacity(dialog, MAX_OPACITY * p / 100f);
     if (timer.isAtTarget()) dialog.showDialog();
   }
   else {
     // Mirrors the fade-in: at p=25 it is 0.97*75/100 = 0.7275.
     if (AppPreferences.isJava16OrLater()) AWTUtilities.setWindowOpacity(dialog, MAX_OPACITY * (100 - p) / 100f);
     if (timer.isFinished()) {
       dialog.hideDialog();
       dialog = null;
     }
   }
 }

 public boolean isDialogShown() {
   if (dialog != null) return true;
   return false;
 }
 
 public synchronized void toggle() {
   if (isDialogShown()) hide();
   else show();
 }
 
 public synchronized void show() {

  if (isDialogShown() || !app.getCueTracker().createLineInfo()) return;
   dialog = new TunerDialog(this);
   fadingIn = true;
   timer.startFromBeginning();
 }


 public synchronized void hide() {
   if (!isDialogShown()) return;
   // A call made while any fade is running is dropped rather than reversing it.
   if (timer.isRunning()) return;
   fadingIn = false;
   timer.startFromBeginning();
 }


}
