/*
 * Keeps every FXWorker created against it and counts how many have running timers. It also lets an
 * exclusively started worker pause the rest and resume them when it ends. Workers report start,
 * stop, add and remove through the package-level hooks, which print totals when the TraceFXWorkers
 * testing setting is on.
 */
package app;

import java.awt.event.ActionListener;
import java.util.Vector;

public class FXWorkerPool {

	private static int defaultLimit = 25;

	boolean traceEnabled = false;

	/**
	 * Raised and lowered by workers as their timers start and stop; read only for trace output.
	 */
	private int workingCount = 0;

	private Vector workers = new Vector();

	private int limitPercent = 100;

	public FXWorkerPool(PlaybackController context) {
		traceEnabled = context.getSettings().isTestingEnabled("TraceFXWorkers");
	}

	void onWorkerStarted(FXWorker worker) {
		workingCount++;
		if (traceEnabled)
			System.out.println("FXWorkers: total=" + workers.size() + " working=" + workingCount + " started=" + worker.name);
	}

	void onWorkerStopped(FXWorker worker) {
		workingCount--;
		if (traceEnabled)
			System.out.println("FXWorkers: total=" + workers.size() + " working=" + workingCount + " stopped=" + worker.name);
	}

	void unregisterWorker(FXWorker worker) {
		workers.remove(worker);
		if (traceEnabled)
			System.out.println("FXWorkers: total=" + workers.size() + " working=" + workingCount + " removed=" + worker.name);
	}

	void registerWorker(FXWorker worker) {
		workers.add(worker);
		if (traceEnabled)
			System.out.println("FXWorkers: total=" + workers.size() + " working=" + workingCount + " added=" + worker.name);
	}

	// pauses the running workers that were not started exclusively
	synchronized void pauseAll() {
			for (int i = 0; i < workers.size(); i++) {
				FXWorker fxWorker = getWorker(i);
				if (!fxWorker.isRunning()) continue;
				if (!fxWorker.isStarted())
					fxWorker.pause();
			}
	}

	synchronized void resumeAll() {
			for (int i = 0; i < workers.size(); i++) {
				FXWorker fxWorker = getWorker(i);
				if (fxWorker.isPaused())
					if (!fxWorker.isStarted())
						fxWorker.resume();
			}
	}

	/**
	 * A worker holds the others back only while it both runs and carries the started flag.
	 */
	boolean hasRunningWorker() {
		boolean res = false;
		for (int i = 0; i < workers.size(); i++) {
			FXWorker fxWorker = getWorker(i);
			if (fxWorker.isRunning())
				if (fxWorker.isStarted()) {
					res = true;
					break;
				}
		}
		return res;
	}

	private FXWorker getWorker(int i) {
		return (FXWorker)workers.elementAt(i);
	}

	public FXWorker createWorker(String name, int frequency, int rest, int step, ActionListener listener)
	{
		return new FXWorker(this, name, frequency, rest, step, listener);
	}

	public int getLimitPercent() {
		return limitPercent;
	}

	public int computeLimit(int a, int b) {
		// Uses integer arithmetic: step 25 at 100 percent gives 25, so an a of 10 returns 25 and
		// an a of 40 returns 40.
		return Math.max(a, b * getLimitPercent()/100);
	}
}
