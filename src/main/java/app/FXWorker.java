/*
 * Runs a step counter on a Swing timer and registers itself with an FXWorkerPool. On each tick the
 * shared WorkerTickListener advances progress toward getCount, and any listener added through
 * setListener fires on the same timer and can read getPercentDone. startExclusive asks the pool to
 * pause other running workers first. stop reports back to the pool, calls the listener once more
 * and lets the pool resume paused workers.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class FXWorker {

	private static int CURVE_NONE = 0;

	private static int CURVE_SINE = 1;

	private static int CURVE_COSINE = 2;

	private FXWorkerPool owner;

	String name;

	private Timer timer;

	private ActionListener listener = null;

	private boolean cancelPending = false;

	private boolean active = false;

	private int target = 0;

	private int minimumCount;
	
	private int fullCount = 0;

	int progress;

	private int[] curve = null;

	private int curveType = CURVE_NONE;

	/**
	 * Set by startExclusive; the pool's pauseAll and resumeAll skip workers carrying it.
	 */
	private boolean started = false;

	private boolean paused = false;

	boolean looping = false;
	
	private ActionListener tickListener = new WorkerTickListener(this);

	FXWorker(FXWorkerPool owner, String name, int frequency) {
		super();
		this.owner = owner;
		this.name = name;
		timer = new Timer(frequency, null);
		timer.setInitialDelay(0);
		timer.setRepeats(true);
		timer.addActionListener(tickListener);
		owner.registerWorker(this);
	}

	FXWorker(FXWorkerPool owner, String name, int frequency, ActionListener listener) {
		this(owner, name, frequency);
		setListener(listener);
	}

	FXWorker(FXWorkerPool owner, String name, int frequency, int rest, int step, ActionListener listener) {
		this(owner, name, frequency, listener);
		this.minimumCount = rest;
		this.fullCount = step;
	}

	private void clearCurve() {
		curveType = CURVE_NONE;
		curve = null;
	}

	/**
	 * Eases from 0 to 100: entry i is round(50*(1-cos(PI*i/count))), so a count of 4 gives 0, 15,
	 * 50, 85.
	 */
	private void useCosineCurve() {// 0% 0...PI 100%
		curveType = CURVE_COSINE;

		int count = owner.computeLimit(minimumCount, fullCount);

		// The array holds at least count entries, so the loop below stays inside it.
		curve = new int[Math.max(fullCount, count)];

		for (int i = 0; i < count; i++) {
			double a = Math.PI * (double) i / (double)count;
			double result = 1 - Math.cos(a);
			curve[i] = (int) Math.round(result * 100 / 2);
		}
	}

	/**
	 * Entry i is round(100*sin(PI*i/count)), rising to 100 and falling back, so a count of 4 gives
	 * 0, 71, 100, 71.
	 */
	private void useSineCurve() {// 0% 0...PI 0%

		curveType = CURVE_SINE;

		int count = owner.computeLimit(minimumCount, fullCount);

		curve = new int[Math.max(fullCount, count)];

		for (int i = 0; i < count; i++) {
			double a = (float) i / count;
			double b = a * Math.PI;
			double result = Math.sin(b);
			curve[i] = (int) Math.round(result * 100);
		}
	}

	public boolean isRunning() {
		return (timer == null) ? false : timer.isRunning();
	}

	boolean isStarted() {
		return started;
	}

	public void fireTick() {
		// Jumps to the end and calls the listener directly rather than through the timer, so a
		// listener must already be set.
		progress = fullCount;
		listener.actionPerformed(new ActionEvent(timer, 0, null));
	}

	public void pause() {

		if (timer.isRunning()) {
			timer.stop();
			if (owner.traceEnabled)
				System.out.println("FXWorker paused: " + name);
		}
		paused = true;
	}

	public void resume() {

		if (paused) {
			timer.restart();
			if (owner.traceEnabled)
				System.out.println("FXWorker resumed: " + name);
		}
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * started is set before pauseAll so the pool skips this worker while pausing the others.
	 */
	public void startExclusive(int n) {
		started = true;
		owner.pauseAll();
		startTo(n);
	}

	public void start() {
		startExclusive(0);
	}

	public void startTo(int n) {

		target = n;
		cancelPending = false;
		// Progress begins at n, not zero. The pool is told only when the timer was idle, so a
		// second call while running does not count the worker twice.
		progress = target;
		if (!timer.isRunning()) {
			owner.onWorkerStarted(this);
			timer.start();
		}
		active = true;
	}

	public void startFromBeginning() {
		startTo(0);
	}

	public void stop() {
		if (active) {
			owner.onWorkerStopped(this);
		}
		active = false;
		if (timer != null) {
			timer.stop();
			if (listener != null)
				listener.actionPerformed(new ActionEvent(timer, 0, null));
		}
		if (!owner.hasRunningWorker())
			owner.resumeAll();
	}

	public void setListener(ActionListener lis) {
		this.listener = lis;
		timer.addActionListener(lis);
	}

	public int getCount() {
		// Equals max(rest, step * pool percent / 100); at 100 percent, rest 10 and step 25 give
		// 25.
		return owner.computeLimit(minimumCount, fullCount);
	}

	public void setCosineCurve(boolean on) {
		if (on)
			useCosineCurve();
		else
			clearCurve();
	}

	public void setSineCurve(boolean on) {
		if (on)
			useSineCurve();
		else
			clearCurve();
	}

	public int getPercentDone() {
		int i;
		// Without a curve, progress scales linearly, so 12 of 25 gives 48. With a curve, progress
		// at or past the count reads 100 and earlier steps index the table.
		if (curve == null)
			i = progress * 100 / getCount();
		else
			i = (progress >= getCount()) ? 100 : curve[progress];
		return i;
	}

	public boolean isFinished() {
		// Uses a non-short-circuit OR: true once progress reaches the count, or whenever the timer
		// is not running, including after dispose.
		return (progress >= getCount()) | !isRunning();
	}

	public boolean isAtTarget()
	{
		if(active)
			return (progress == target);
		return false;
	}

	public void setLooping(boolean b)
	{
		looping = b;
	}

	public void setInitialDelay(int initialDelay) {
		timer.setInitialDelay(initialDelay);
	}

	public void dispose() {
		owner.unregisterWorker(this);
		if (timer != null) {
			if (timer.isRunning())
				owner.onWorkerStopped(this);
			timer.stop();
			timer.removeActionListener(listener);
		}

		timer = null;
		listener = null;

	}
}
