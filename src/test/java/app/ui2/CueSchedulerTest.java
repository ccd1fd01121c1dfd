package app.ui2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import activity.ActivityParams;

/** Timed question cues: each comes due its delay after the start, in order, with its parameters. */
class CueSchedulerTest {

	@Test
	void cuesComeDueInOrderOnTheEventThread() throws Exception {
		CueScheduler cues = new CueScheduler(new ActivityParams(null, "QUES=quiz/Resolution=10/"));
		cues.addCue(new ActivityParams(null, "CUE=100:ask/p0=1/s0=Which clef?/"));
		cues.addCue(new ActivityParams(null, "CUE=300:answer/p0=2/p1=7/"));
		List<String> heard = new Vector<String>();
		long[] at = new long[2];
		long start = System.currentTimeMillis();
		cues.addListener(cue -> {
			assertTrue(javax.swing.SwingUtilities.isEventDispatchThread());
			at[heard.size()] = System.currentTimeMillis() - start;
			// A missing p1 reads as -1 and a missing s0 as null.
			heard.add(cue.label + ":" + cue.firstParam + ":" + cue.secondParam + ":" + cue.firstText);
		});
		cues.start();
		// Polls every 20 ms for up to about two seconds, until both cues have arrived.
		for (int i = 0; i < 100 && heard.size() < 2; i++) Thread.sleep(20);
		cues.stop();
		assertEquals(List.of("ask:1:-1:Which clef?", "answer:2:7:null"), heard);
		// Each cue's delay, 100 and 300 ms, is a lower bound on when it arrives after the start.
		assertTrue(at[0] >= 100 && at[1] >= 300, at[0] + " " + at[1]);
	}
}
