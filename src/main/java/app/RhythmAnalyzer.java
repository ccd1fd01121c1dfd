package app;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import app.domain.MidiEvents;
import app.domain.PitchAnalyzer;

public class RhythmAnalyzer
{
    //***********************
    // Internal Constants
    //***********************

    /** Baseline multiplier for the most common rhythmic errors */
    static int primaryValue = 0;
    /** Baseline multiplier for errors in low pitches */
    static int secondaryValue = 0;

    //***********************
    // Local Variables
    //***********************

    private PlaybackController app;
    private float tempo;

    //***********************
    // Constructor
    //***********************

    /**
      * The constructor simply saves a reference to the app object so
      * we can get the pitch converter.
      */
    public RhythmAnalyzer(PlaybackController controller)
    {
        app = controller;
    }

    private int countShortEvents(Track t, int maxDistraction)
    {
        // Worked example: at tempo 120, (120/60)*240 = 480 ticks per unit, which is 0.48 per
        // millisecond, giving 120 for the long limit and 60 for the short limit.
        double ticksPerTempoUnit = (tempo / 60.0) * 240.0;
        double ticksPerMillisecond = ticksPerTempoUnit / 1000.0;

        int longSixteenth = new Double(ticksPerMillisecond * 250.0).intValue();
        int shortSixteenth = new Double(ticksPerMillisecond * 125.0).intValue();

        long dist = 0;

        int notes = 0;
        int errors = 0;
        MidiEvent event;

        int count = t.size();

        for (int e = 0; e < count; e++) {
            event = t.get(e);

            if (MidiEvents.isNoteOn(event)) {
                long start = event.getTick();
                // Assumes every note-on has a matching note-off after it.
                long end = MidiEvents.nextNoteOff(t, event).getTick();

                dist = end - start;

                // A note shorter than the long limit counts as one error, and one also shorter
                // than the short limit counts as two; a note is counted as clean only when it
                // reaches the long limit.
                if (dist < longSixteenth)
                    errors++;
                else
                    notes++;
                if (dist < shortSixteenth)
                    errors++;
            }
        }

        // With no clean notes the ratio is infinite or NaN, and NaN rounds to 0. The result is
        // capped at maxDistraction, so with 0 clean notes and some errors it equals
        // maxDistraction.
        long newVal = Math.min(Math.round(maxDistraction * ((double) errors / notes)), maxDistraction);
        return new Long( newVal ).intValue();
    }

    private int countLowPitches(Track track, int maxDistraction)
    {
        PitchAnalyzer pc = app.getPitchConverter();

        // The three limits come from the pitch converter, so their meaning depends on its
        // classify() scale.
        int C1 = pc.classify( 97.999 );
        int C0 = pc.classify( 48.999 );
        int C_1 = pc.classify( 24.5 );
        int notes = 0;
        int errors = 0;
        MidiEvent event;
        int v = 0;

        int count = track.size();

        for (int e = 0; e < count; e++) {
            event = track.get(e);
            if (MidiEvents.isNoteOn(event)) {
                v = MidiEvents.data1Of(event);

                // Lower pitches add up to three errors each, one for every limit they fall under.
                if (v < C1)
                    errors++;
                else
                    notes++;
                if (v < C0)
                    errors++;
                if (v < C_1)
                    errors++;
            }
        }

        long newVal = Math.min(Math.round(maxDistraction * ((double) errors / notes)), maxDistraction);
        return new Long( newVal ).intValue();
    }

    public int analyze( Track t, float a_tempo )
    {
        int result = 0;

        // The tempo is stored in a field because countShortEvents() reads it there instead of
        // taking it as a parameter.
        tempo = a_tempo;

        //------------------------------------------------------------
        // Check for low pitches
        //------------------------------------------------------------

        int pitchDistraction = countLowPitches( t, secondaryValue );

        //------------------------------------------------------------
        // Count very short events.  When no low pitches were
        // found, the allowance for short events is halved.
        //------------------------------------------------------------

        if (pitchDistraction == 0)
            result = countShortEvents(t, primaryValue / 2);
        else
            result = countShortEvents(t, primaryValue);


        //------------------------------------------------------------
        return (result + pitchDistraction);
    }

    //***********************
    // Public members
    //***********************

    /**
      * Set the baseline values for rhythm/pitch error types.  The values
      * are shared by all analyzers.
      * @param   pri   baseline for short events
      * @param   sec   baseline for low pitches
      */
    public void setValues(int pri, int sec) { primaryValue = pri; secondaryValue = sec; }

    /**
      * Set the baseline reset default values.
      */
    public void reset() { setValues(0, 0); }
}
