/*
 * Carries one sequencer or analyzer notification as a tagged record. Each static factory sets kind
 * and fills only the fields that kind uses. Each typed getter checks kind before it answers, so
 * asking the wrong getter gives a sentinel (null, -1 or 0) and never another kind's field. The
 * fields are private and have no setters, so the event does not change after a factory returns it.
 */
package app;

import javax.sound.midi.MidiEvent;
import app.audio.Record;
import app.ui2.EmailMessage;
import app.ui2.Evaluation;
import R.EventTrack;
import R.MidiPlayer;

public class SequencerEvent {
    private PlaybackController owner;
    /**
     * Starts at 0, which matches no TYPE_ constant, so an event made with the public constructor
     * alone answers every kind-checked getter with its sentinel.
     */
    private int kind = 0;
    private String label;
    /**
     * This slot holds a different type per kind: a String for labels and detail subtext, an
     * EmailMessage for models, a Record for pitch, a MidiPlayer for volume, note and tick, an
     * EventTrack for MIDI events and note lengths, and an Evaluation for tracks. Getters cast it
     * only after the kind test.
     */
    private Object data;
    /**
     * Holds an int that depends on kind: the amount, count, note position or index, or for models
     * either the caller's value or MODE_TIMED.
     */
    private int number;
    /**
     * Only newLabeled sets this, and getPayload returns it without checking kind.
     */
    private Object payload = null;
    private int primaryValue;
    private int secondaryValue;
    private int tertiaryValue;

    public SequencerEvent(PlaybackController owner) {
        super();
        this.owner = owner;
    }

    /**
     * These kind tags must keep values distinct from one another, because the getters tell kinds
     * apart by comparing against them.
     */
    public static int TYPE_LABEL = 1;
    public static int TYPE_DETAIL = 2;
    public static int TYPE_NOTE = 3;
    public static int TYPE_NOTE_LENGTH = 5;
    public static int TYPE_TICK = 6;
    public static int TYPE_VOLUME = 7;
    public static int TYPE_TRACK = 8;
    public static int TYPE_INDEX = 9;
    public static int TYPE_PITCH = 10;
    public static int TYPE_RESET = 12;
    public static int TYPE_MODEL = 13;
    public static int TYPE_MIDI_EVENT = 14;
    public static int TYPE_COUNT = 15;
    public static int TYPE_SCALE = 16;

    // Start=Sequencer starting. Play=Sequencer playing, Pause=Sequencer paused, Stop=Sequencer stopped
    public static int ACTION_START_SEQUENCER = 31;
    public static int ACTION_PLAY = 32;
    public static int ACTION_PAUSE = 33;
    public static int ACTION_STOP = 34;
    public static int ACTION_REWIND = 35;

    public static int TYPE_PROGRESS = 25;
    public static int TYPE_SEEK = 26;
    public static int TYPE_LOOP = 27;
    public static int TYPE_MUTE = 28;

    public static int TYPE_TRANSPOSE = 40;

    /**
     * newTimedModel stores this in number, and getAmount reads it there to tell a timed model from
     * one built by newModel. A newModel call whose n equals MODE_TIMED is read the same way.
     */
    public static int MODE_TIMED = 41;
    public static int MODE_REPEAT = 42;
    public static int MODE_SINGLE = 43;
    public static int MODE_CHORD = 44;

    /**
     * Registration progress codes, reported as TYPE_COUNT events through notifyAnalyzer.
     */
    public static int REGISTRATION_STARTED = 61;
    public static int REGISTRATION_COMPLETE = 62;
    public static int REGISTRATION_FAILED = 63;
    public static int REGISTRATION_POSTPONED = 64;
    public static int REGISTRATION_DECLINED = 65;

    public static int TYPE_KEY = 55;
    public static int TYPE_VELOCITY = 56;
    public static int TYPE_SUSTAIN = 57;
    public static int TYPE_PAN = 58;
    public static int TYPE_BEND = 59;

    public static SequencerEvent newLabeled(PlaybackController owner, Object origin, String label, int amount) {


        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_LABEL;
        s.data = label;
        s.payload = origin;
        s.number = amount;
        return s;
    }

    /**
     * Only kind is set, so all kind-checked getters return their sentinels.
     */
    public static SequencerEvent newEmpty(PlaybackController owner) {


        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_RESET;
        return s;
    }

    public static SequencerEvent newModel(PlaybackController owner, EmailMessage em, int n) {


        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_MODEL;
        s.data = em;
        s.number = n;
        return s;
    }

    /**
     * The timing goes into primaryValue, and getAmount returns it. For example, timing 500 gives
     * getAmount() == 500 and getModelValue() == MODE_TIMED, while getPrimaryValue() gives -1
     * because it only answers TYPE_DETAIL.
     */
    public static SequencerEvent newTimedModel(PlaybackController owner, EmailMessage em, int timing) {


        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_MODEL;
        s.data = em;
        s.number = MODE_TIMED;
        s.primaryValue = timing;
        return s;
    }

    /**
     * getPrimaryValue, getSecondaryValue and getTertiaryValue read i, j and k back. text comes
     * back from getDetail and subtext from getDetailText.
     */
    public static SequencerEvent newDetail(PlaybackController owner, int i, int j, int k, String text, String subtext) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_DETAIL;
        s.data = subtext;
        s.primaryValue = i;
        s.secondaryValue = j;
        s.tertiaryValue = k;
        s.label = text;
        return s;
    }

    /**
     * getAmount truncates the float toward zero, so 2.9f reads as 2.
     */
    public static SequencerEvent newScale(PlaybackController owner, float f) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_SCALE;
        s.level = f;
        return s;
    }

    public static SequencerEvent newPitch(PlaybackController owner, Record d) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_PITCH;
        s.data = d;
        return s;
    }

    public static SequencerEvent newVolume(PlaybackController owner, MidiPlayer midiPlayer, float level) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_VOLUME;
        s.level = level;
        s.data = midiPlayer;
        return s;
    }

    public static SequencerEvent newNote(PlaybackController owner, MidiPlayer source, int position) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_NOTE;
        s.number = position;
        s.data = source;
        return s;
    }

    /**
     * The tick has its own long field, so large sequencer positions are not narrowed to int.
     */
    public static SequencerEvent newTick(PlaybackController owner, MidiPlayer source, long tick) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_TICK;
        s.tick = tick;
        s.data = source;
        return s;
    }

    private long tick;

    public static SequencerEvent newMidiEvent(PlaybackController owner, EventTrack n, MidiEvent mt) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_MIDI_EVENT;
        s.data = n;
        s.midiEvent = mt;
        return s;
    }

    public static SequencerEvent newNoteLength(PlaybackController owner, EventTrack t, int pos) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_NOTE_LENGTH;
        s.number = pos;
        s.data = t;
        return s;
    }

    public static SequencerEvent newCount(PlaybackController owner, int count) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_COUNT;
        s.number = count;
        return s;
    }

    private MidiEvent midiEvent;
    private float level;

    public static SequencerEvent newTrack(PlaybackController owner, Evaluation target) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_TRACK;
        s.data = target;
        return s;
    }

    public static SequencerEvent newIndex(PlaybackController owner, int index) {
        SequencerEvent s = new SequencerEvent(owner);
        s.kind = TYPE_INDEX;
        s.number = index;
        return s;
    }

    // Return text for label
    public String getLabel() {
        return kind == TYPE_LABEL ? (String) data : null;
    }

    // Return number for note/note length/count


    public int getNumber() {
        // The non-short-circuit | on booleans gives the same result as || here. Any kind other
        // than note, count or note length gives -1.
        return (((kind == TYPE_NOTE)
                | (kind == TYPE_COUNT)
                | (kind == TYPE_NOTE_LENGTH)) ? number : -1);
    }
    // Return number for index

    public int getIndex() {
        if (kind == TYPE_INDEX)
            return number;
        return -1;
    }

    public int getPrimaryValue() {
        if (kind == TYPE_DETAIL)
            return primaryValue;
        return -1;
    }

    public Record getPitch() {
        if (kind == TYPE_PITCH)
            return (Record) data;
        return null;
    }

    /**
     * Secondary and tertiary return 0 for other kinds, not the -1 that getPrimaryValue returns, so
     * callers cannot use -1 to detect a mismatch here.
     */
    public int getSecondaryValue() {
        if (kind == TYPE_DETAIL)
            return secondaryValue;
        return 0;
    }

    public String getDetail() {
        if (kind == TYPE_DETAIL)
            return label;
        return null;
    }

    public String getDetailText() {
        if (kind == TYPE_DETAIL)
            return (String) data;
        return null;
    }


    public int getTertiaryValue() {
        if (kind == TYPE_DETAIL)
            return tertiaryValue;
        return 0;
    }

    public MidiPlayer getNote() {
        // Answers for both note and tick events, because both factories put their MidiPlayer in
        // data.
        return (((kind == TYPE_NOTE) | (kind == TYPE_TICK)) ? (MidiPlayer) data : null);
    }

    public long getTick() {
        if (kind == TYPE_TICK)
            return tick;
        return -1;
    }

    public EventTrack getNoteLength() {
        if (kind == TYPE_NOTE_LENGTH)
            return (EventTrack) data;
        return null;
    }

    public MidiEvent getMidiEvent() {
        if (kind == TYPE_MIDI_EVENT)
            return midiEvent;
        return null;
    }

    public Evaluation getTrack() {
        if (kind == TYPE_TRACK)
            return (Evaluation) data;
        return null;
    }


    public EmailMessage getModel() {
        if (kind == TYPE_MODEL)
            return (EmailMessage) data;
        return null;
    }

    public int getModelValue() {
        if (kind == TYPE_MODEL)
            return number;
        return -1;
    }
    
    public int getCount() {
        if (kind == TYPE_COUNT)
            return number;
        return -1;
    }

    /**
     * There is no kind check; it asks the owner on every call, so it throws if the event was built
     * with a null owner.
     */
    public SkinDecorator getPlayer() {
        return owner.getMainPanel();
    }

    /**
     * A timed model gives primaryValue and a scale gives its truncated level. An untimed model and
     * every other kind give -1.
     */
    public int getAmount() {
        if (kind == TYPE_MODEL) {
            if (number == MODE_TIMED)
                return primaryValue;
        }

        if (kind == TYPE_SCALE)
            return (int) level;

        return -1;
    }

    /**
     * Returns the origin for labels and null for every other kind.
     */
    public Object getPayload() {
        return payload;
    }


}
