/*
 * Scores a recorded MIDI performance against a reference track and writes the results into an
 * Evaluation. process runs a fixed pipeline over the shared noteList: reference NOTE_ON events
 * become NoteEvents, and played notes are paired to them within a millisecond window converted to
 * ticks. Overlong note ends pass to the next same-pitch note, tolerances are applied and pitch
 * bends are averaged per note. Finally, note, intonation and rhythm ratios are combined into a
 * score chosen by the evaluation's mode. Each step relies on fields set by earlier ones, so the
 * order must hold.
 */
package app;

import app.domain.MidiEvents;
import app.ui2.Evaluation;
import app.ui2.NoteEvent;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class NoteProcessor {

	private PlaybackController context;
	private Track sourceTrack;//performance
	private Track eventTrack;//reference
	private Sequencer sequencer;
	private Evaluation noteList = null;
	/**
	 * Largest average pitch bend still counted as in tune; setThreshold takes a percent, so 20
	 * gives 0.2.
	 */
	private double threshold = 0.2;
	private int startTick = 300;//ms
	private int endTick = 300;//ms
	private int mergedCount;
	private int secondaryWeight = 1;
	private int primaryWeight = 1;
	private int[] velocityCurve;
	private int[] velocityBreakpoints;

	public NoteProcessor(PlaybackController ctx)
	{
		context = ctx;
	}

	private void scaleVelocity(NoteEvent pair)
	{
		int state;
		if(!pair.isNoteMatch() && pair.getPlayedNote() != 127)
		{
			pair.setAccuracy(0,NoteEvent.STATE_EXTRA);
			return;
		}
		int n = pair.getEventCount();

		// Notes with fewer than four bend events, or with played note 127, keep whatever accuracy
		// and state they already had.
		if ( (n < 4) | (pair.getPlayedNote() == 127))
		{
			state = NoteEvent.STATE_NONE;
			return;
		}
		MidiEvent event;
		double ss = 0;
		for(int i=0;i<n;i++)
		{
			event = pair.getEvent(i);
			ss += MidiEvents.pitchBend(event);
		}

		// With the default threshold an average of 0.15 is a hit, and -0.3 is a miss that
		// classifyNotes counts as downward.
		double average = ss / n;

		if(!pair.isNoteMatch())
			state = NoteEvent.STATE_EXTRA;
		else
		if(Math.abs(average) <= threshold)
			state = NoteEvent.STATE_HIT;
		else
			state = NoteEvent.STATE_MISS;

		pair.setAccuracy(average, state);
	}

	private void collectNotes() {//collects the reference NOTE_ON events
		MidiEvent currentEvent;
		for(int i=0;i<eventTrack.size();i++)
		{
			currentEvent = eventTrack.get(i);
			if(MidiEvents.isNoteOn(currentEvent)) {
				noteList.addNote(new NoteEvent(eventTrack, currentEvent));
			}
		}
	}

	private void applyQuantize()
	{
		int decTick = MidiEvents.millisToTicks(sequencer, startTick);
		int incTick = MidiEvents.millisToTicks(sequencer, endTick);
		TrackEventPairer pair = new TrackEventPairer(eventTrack);
		// matched is read by note index, so it must hold one slot per reference note in noteList
		// order, null where nothing was played.
		MidiEvent[] matched = pair.matchEvents(sourceTrack, decTick, incTick);
		int n = noteList.noteCount();
		NoteEvent note;
		for(int i=0;i<n;i++)
		{
			note = noteList.getNote(i);
			if(matched[i] != null)
				note.recordPlayed(sourceTrack, matched[i]);

		}
	}

	private void mergeNotes()//a note held too far into an unplayed note of the same pitch passes its overhang to that note
	{
		NoteEvent e1;
		NoteEvent e2;
		int i;
		int n = noteList.noteCount();
		if(n==0) return;
		mergedCount = 0;
		for(i=0;i<n-1;i++)
		{
			e1 = noteList.getNote(i);
			e2 = noteList.getNote(i+1);
			if(e1.getExpectedNote() != e2.getExpectedNote()) continue;
			if(e2.isPlayed()) continue;
			// With a lead of 480 ticks the trigger is 120; an end offset of 200 then moves to the
			// next note as 200 - 480 = -280.
			int trigger = e2.getLeadTicks()/4;
			int tickOffset = e1.getEndOffset();//when it was turned off
			if(tickOffset > trigger)//too long
			{
				e1.resetEndOffset();
				tickOffset = tickOffset - e2.getLeadTicks();
				e2.setEndOffset(tickOffset);
				mergedCount++;
			}
		}
		// The last note has no successor, so any positive overhang is dropped.
		e1 = noteList.getNote(n-1);
		if(e1.getEndOffset() > 0)//too long
			e1.resetEndOffset();
	}

	private void snapToGrid() {//defines correct and incorrect notes
		int decTick = MidiEvents.millisToTicks(sequencer, startTick);
		int incTick = MidiEvents.millisToTicks(sequencer, endTick);
		NoteEvent note;
		int n = noteList.noteCount();
		for(int i=0;i<n;i++)
		{
			note = noteList.getNote(i);
			note.applyTolerance(decTick, incTick);
		}
	}

	private void applyPitchBend()
	{
		int n = sourceTrack.size();
		MidiEvent currentEvent;
		for(int i=0;i<n;i++)
		{
			currentEvent = sourceTrack.get(i);

			if(MidiEvents.isCommand(currentEvent, ShortMessage.PITCH_BEND))
			{
				NoteEvent pair = noteList.findNoteAt(currentEvent.getTick());
				if(pair != null)
					pair.addEvent(currentEvent);
			}
		}
		n = noteList.noteCount();
		NoteEvent pair;
		for(int i=0;i<n;i++)
		{
			pair = noteList.getNote(i);
			scaleVelocity(pair);
		}
	}

	private void computeStatistics()
	{
		noteList.missedCount = 0;
		noteList.noteScore = 0;
		noteList.intonationScore = 0;
		int wrongN = 0;
		int n = noteList.noteCount() - mergedCount;
		NoteEvent pair;

		wrongN = n;
		// wrongN ends as the count of notes that were played and not extra. For example, 10 notes
		// with 1 merge, 2 unplayed and 1 extra give 6 of 9, a note score of 0.67.
		for(int i=0;i<noteList.noteCount();i++)
		{
			pair = noteList.getNote(i);

			if( (pair.getState() == NoteEvent.STATE_EXTRA)| (!pair.isPlayed()))
				wrongN--;
		}

		if(n>0)
			noteList.noteScore = (double)wrongN/(double)n;

		noteList.missedCount = n;

		int tunedN = wrongN;
		// Misses lower intonation only when more than the integer half of n scored; otherwise
		// intonationScore is 1. With 6 of 9 and 2 misses it is 4/6.
		if(wrongN > n/2)
		{
			for(int i=0;i<noteList.noteCount();i++) {
				pair = noteList.getNote(i);

				if(pair.getState() == NoteEvent.STATE_MISS) tunedN--;
			}
		}

		if(wrongN > 0)
			noteList.intonationScore = (double)tunedN/(double)wrongN;

		//rhythm part

		int off_sum = 0;
		int n_total = 0;
		for(int i=0;i<noteList.noteCount();i++)
		{
			NoteEvent note = noteList.getNote(i);

			n_total += note.getLeadTicks();
			if(!note.isPlayed())
			{
				off_sum += note.getLeadTicks();
				continue;
			}

			// Each played note adds one deviation, with the end offset taking precedence over the
			// start offset; unplayed notes add their whole lead.
			if(note.isEndOff())
				off_sum += Math.abs(note.getEndOffset());
			else
			if(note.isStartOff())
				off_sum += Math.abs(note.getStartOffset());
		}

		// Clamping keeps rhythmScore between 0 and 1, so 480 off ticks out of 1920 give 0.75. With
		// no ticks the previous rhythmScore stays.
		off_sum = Math.min(off_sum, n_total);
		if(n_total>0)
			noteList.rhythmScore = 1 - (double)off_sum / (double)n_total;

	}

	private void classifyNotes() {
		int state;
		NoteEvent pair;
		int n = noteList.noteCount();
		int correctN = 0;
		int wrongN = 0;
		int upWrongN = 0;
		int downWrongN = 0;
		for(int i=0;i<n;i++)
		{
			pair = noteList.getNote(i);
			if(pair.isPlayed())
			{
				state = pair.getState();
				if(state==NoteEvent.STATE_HIT)
					correctN++;

				if(state==NoteEvent.STATE_EXTRA)
					wrongN++;

				if(state==NoteEvent.STATE_MISS)
				{
					if(pair.getAccuracy() < 0)
						downWrongN++;
					else
						upWrongN++;
				}
			}
		}

		int total = downWrongN+upWrongN;

		// wrongCount becomes -1 or 1 only when misses outnumber hits plus extras and one direction
		// has more than twice the other. For example, 5 down and 2 up against 3 hits give -1; if
		// neither direction dominates, the old value stays.
		if(total > correctN + wrongN)
		{
			if(downWrongN > upWrongN*2) noteList.wrongCount = -1;
			if(upWrongN > downWrongN*2) noteList.wrongCount = 1;
		}
		else
			noteList.wrongCount = 0;
	}



	private int mapVelocity(int v)
	{
		v = Math.min(v, 100);
		if(velocityBreakpoints == null) return v;
		// Breakpoints are read as descending, the first one at or below v picks the segment, and
		// velocityCurve must be at least as long. With breakpoints 100, 50, 0 and curve 100, 60,
		// 0, a v of 75 maps to 80; a v below the last breakpoint gives 0.
		for(int i=1;i<velocityBreakpoints.length;i++)
		{
			int vi = velocityBreakpoints[i];
			int vj = velocityBreakpoints[i-1];
			if( v >= vi)
			{
				int vm = velocityCurve[i];
				int vn = velocityCurve[i-1];
				double s = (double)(v - vi)/(double)(vj - vi);
				if(s>=1)
					return vn;
				else
					return new Double(vm + s * (vn - vm)).intValue();
			}
		}
		return 0;
	}

	private void updateByDensity()
	{
		double se = noteList.intonationScore * noteList.noteScore;
		double st = noteList.rhythmScore * noteList.noteScore;
		int div = primaryWeight+secondaryWeight;
		// With intonation 0.8, rhythm 0.6, note score 1 and equal weights, r is 0.7 and c is 70.
		double r = (se * primaryWeight + st * secondaryWeight)/(double)div;
		int c = new Double(r*100+0.5).intValue();
		noteList.score = new Float( mapVelocity(c) * noteList.grade +0.5).intValue();
		noteList.setTempoRange(primaryWeight, secondaryWeight);
		noteList.setTicks(velocityCurve,velocityBreakpoints);
		noteList.setMeasureInfo(startTick, endTick, threshold);
	}

	private void updateByTempo()
	{
		RhythmAnalyzer scheduler = context.getScheduler();
		int duration = scheduler.analyze(eventTrack, sequencer.getTempoInBPM() * sequencer.getTempoFactor());
		noteList.measureCount = duration;
		// The analyzer's result is added to both ratios as a percentage, and each ratio is capped
		// at 1.
		noteList.noteScore += duration/100.0;
		noteList.noteScore = Math.min(noteList.noteScore,1);
		noteList.rhythmScore += duration/100.0;
		noteList.rhythmScore = Math.min(noteList.rhythmScore,1);

		double r = (noteList.noteScore + noteList.rhythmScore)/2;

		int c = new Double(r*100+0.5).intValue();
		// g equals 2*grade - 1, so grade 1 keeps the mapped score, 0.75 halves it and 0.5 zeroes
		// it. For example, note 0.7 and rhythm 0.9 plus 10 become 0.8 and 1.0, giving c 90 and, at
		// grade 0.75, a score of 45.
		double g = 1-(1-noteList.grade)*2;//if 0 presentation deteriorates
		noteList.score = Math.min(new Float( mapVelocity(c) * g+0.5).intValue(),100);
		noteList.setTempoRange(primaryWeight, secondaryWeight);
		noteList.setTicks(velocityCurve,velocityBreakpoints);
		noteList.setMeasureInfo(startTick, endTick,threshold);
	}

	private void applyMode()
	{
		if(noteList.mode == Evaluation.MODE_NOTES_RHYTHM)
			updateByTempo();
		else
			updateByDensity();
	}

	public void reset()
	{
		velocityBreakpoints = null;
		velocityCurve = null;
		threshold=0.20;
		startTick = 300;
		endTick = 300;
		secondaryWeight=1;
		primaryWeight=1;
		release();
	}

	public void setVelocityCurve(int[] factors, int[] breakpoints)
	{
		velocityBreakpoints = breakpoints;
		velocityCurve = factors;
	}

	public void setWeights(int a, int b)
	{
		primaryWeight = a;
		secondaryWeight = b;
	}

	public int getPrimaryWeight()
	{
		return primaryWeight;
	}

	public int getSecondaryWeight()
	{
		return secondaryWeight;
	}

	public void setThreshold(int n)
	{
		threshold = (double)n/100.0;
	}

	public void setTickRange(int lowerLimit,int upperLimit)//ms
	{
		startTick = lowerLimit;
		endTick = upperLimit;
	}

	public Evaluation getNoteList()
	{
		return noteList;
	}

	public void process(Evaluation evaluation, Sequencer sequencer)
	{
		// An evaluation tied to a song only copies the song's percent and skips the whole
		// analysis.
		if(evaluation.song != null)
		{
			evaluation.score = evaluation.song.getPercent();
			return;
		}
		this.sequencer = sequencer;
		noteList = evaluation;
		sourceTrack = evaluation.getTrack();//player
		eventTrack = evaluation.getReferenceTrack();//ref
		collectNotes();
		applyQuantize();//put player's notes into scheduled notes
		mergeNotes();
		snapToGrid();//set notes accuracy
		applyPitchBend();
		computeStatistics();
		classifyNotes();
		applyMode();
	}

	public void release()
	{
		noteList = null;
	}

}
