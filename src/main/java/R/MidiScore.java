/*
 * Loads a MIDI sequence, restoring an "MPhd" header first when one is found, and reads per-track
 * programs and names plus tempo, time signatures and key signature. The constructor's mode decides
 * how track names are made: from track-name events, or from per-instrument name lists chosen by
 * program number. Time-signature events fill a BeatList that the beat getters expose. A click
 * track, found by a marker program or by name, splits the tracks for getInstrumentNames and
 * getTrackState. Lyric markers on any track are read on demand into tables keyed by tick.
 */
package R;

import app.domain.Clef;
import app.domain.MidiEvents;
import app.util.FileUtil;
import app.util.WindowUtils;

import java.io.File;
import java.util.Hashtable;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiScore {

  /**
   * Values returned by getTrackState.
   */
  public static int RESULT_NONE    = 0;
  public static int RESULT_CURRENT = 1;
  public static int RESULT_LAST    = 2;
  public static int RESULT_CLICK   = 3;
  public static int RESULT_OTHER   = 4;
  private int mode = MODE_DEFAULT;

  /**
   * MODE_CLICK names tracks from track-name events, and MODE_BRASS uses brass lists. Every other
   * value uses the clarinet lists.
   */
  public static int MODE_DEFAULT = 0;
  public static int MODE_PROGRAM = 1;
  public static int MODE_CLICK   = 2;
  public static int MODE_BRASS   = 3;

  /**
   * Compared with the 1-based program numbers that readTrackPrograms stores.
   */
  private static int PROGRAM_MARKER = 116;
  private static int PROGRAM_CLARINET = 72;
  private static int PROGRAM_TROMBONE = 58;
  private static int PROGRAM_FRENCH_HORN = 61;
  private static int PROGRAM_TUBA = 59;

  private MidiPlayer player;
  private Sequence sequence;
  /**
   * Both arrays are indexed by track number, parallel to sequence.getTracks().
   */
  private String[] trackNames;
  private int[] trackPrograms;
  private long msPerQuarter = 0;
  private int bpm = 0;
  /**
   * -1 means no track is selected or no click track was found.
   */
  private int selectedTrack = -1;
  private int clickTrack    = -1;
  private float volume = (float) 1.0;
  private int keySignature = 0;
  /**
   * Holds the construction time until setStartTime replaces it.
   */
  private long startMillis = System.currentTimeMillis();
  private long tickLength = 0;
  private String waveFile = null;
  private BeatList beats = new BeatList();

  public MidiScore(MidiPlayer player, String file, int mode) {
    try {
      this.mode   = mode;
      this.player = player;
      this.sequence = loadSequence(file);
      waveFile = findWaveFile(file);
      // tickLength must be set before setup, because readTempoMap places its closing entry at
      // getTickLength(). Each setup reads programs before naming, since the name assigners read
      // trackPrograms. findDefaultTrack runs last because it needs both arrays.
      tickLength = sequence.getTickLength();
      if (mode == MODE_CLICK) { // Using metadata to name instruments
        setupWithTrackNames();
      }
      else if (mode == MODE_BRASS) {
        setupBrass();
      }
      else {
        setupClarinet();
      }
      if (sequence.getDivisionType() != javax.sound.midi.Sequence.PPQ) {
        throw new Exception("SMPTE time codes in MIDI file not implemented.");
      }
      clickTrack = findDefaultTrack();
    }
    catch (Throwable t) {
      // Checked exceptions, the SMPTE one included, leave the constructor unchecked.
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads no programs, names, tempo or beats. mode stays MODE_DEFAULT, so findDefaultTrack returns
   * -1 without touching the arrays.
   */
  public MidiScore(MidiPlayer player, Sequence sequence) {
    this.sequence = sequence;
    this.player = player;
    tickLength = sequence.getTickLength();
    clickTrack = findDefaultTrack();
  }

  private Sequence loadSequence(String file) {
    boolean delete = false;
    try {
      // The decrypted copy goes to "temp.mid" in the working directory and is deleted at JVM exit.
      // A missing file or any exception yields null.
      if (MidiFileCrypt.isEncrypted(file)) {
        MidiFileCrypt.decrypt(file, "temp.mid");
        file = "temp.mid";
        delete = true;
      }
      if (!FileUtil.fileExists(file)) return null;
      File sof = new File(file);
      if (delete)
        sof.deleteOnExit();
      return MidiSystem.getSequence(sof);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private String findWaveFile(String file) {
    // The path is built by FileUtil from file with extension "wvs" and is returned only if that
    // file exists.
    String waveFile = FileUtil.withExtension(FileUtil.stripExtension(file), "wvs");
    if ((new File(waveFile)).exists()) {
      return waveFile;
    }
    return null;
  }

  private void setupWithTrackNames() {
    readTrackPrograms();
    readTrackNames();
    readTempoMap();
    readTempo();
    readKeySignature();
  }

  private void setupClarinet() {
    readTrackPrograms();
    assignClarinetNames();
    readTempoMap();
    readTempo();
    readKeySignature();
  }

  private void setupBrass() {
    readTrackPrograms();
    assignBrassNames();
    readTempoMap();
    readTempo();
    readKeySignature();
  }

  private void assignClarinetNames() {
    final String[] CLARINETNAMES = new String[] {
      "Bb Clarinet", "Eb Alto Clarinet", "Bb Bass Clarinet"
    };
    final String[] OTHERNAMES = new String[] {
      "Trombone", "Baritone BC", "Bb Baritone TC"
    };
    int xcount = 0, ycount = 0;
    trackNames = new String[trackPrograms.length];
    for (int i=0; i < trackPrograms.length; i = i + 1) {
      int p = trackPrograms[i];
      if (p == PROGRAM_CLARINET) {
        // The n-th clarinet track gets the n-th name, clamped at the last. For example, four
        // clarinet tracks get Bb Clarinet, Eb Alto Clarinet, then Bb Bass Clarinet twice. Trombone
        // tracks count separately through OTHERNAMES.
        int j = Math.min(xcount, CLARINETNAMES.length - 1);
        trackNames[i] = CLARINETNAMES[j];
        xcount = xcount + 1;
      }
      else if (p == PROGRAM_TROMBONE) {
        int j = Math.min(ycount, OTHERNAMES.length - 1);
        trackNames[i] = OTHERNAMES[j];
        ycount = ycount + 1;
      }
      else if (p == 0) {
        // Program 0 means readTrackPrograms found no program change.
        trackNames[i] = null;
      }
      else {
        trackNames[i] = player.getInstrumentName(p);
      }
    }
  }

  /**
   * Uses the same clamped counting as assignClarinetNames, with a separate counter per instrument
   * list; for example, the second tuba track becomes "Eb Tuba (Brass Band)".
   */
  private void assignBrassNames() {
    final String[] CLARINETNAMES = new String[] {
      "Bb Clarinet", "Eb Alto Clarinet", "Bb Bass Clarinet"
    };
    final String[] TROMBONE_NAMES = new String[] {
      "Trombone", "Trombone TC (Brass Band)", "Baritone BC", "Bb Baritone TC"
    };
    final String[] FRENCH_HORN_NAMES = new String[] {
      "French Horn", "Eb Horn (Brass Band)"
    };
    final String[] TUBA_NAMES = new String[] {
      "Tuba", "Eb Tuba (Brass Band)", "Bb Tuba TC (Brass Band)"
    };
    int clarinet_count = 0, trombone_count = 0;
    int french_horn_count = 0, tuba_count = 0;
    trackNames = new String[trackPrograms.length];
    for (int i=0; i < trackPrograms.length; i = i + 1) {
      int p = trackPrograms[i];
      if (p == PROGRAM_CLARINET) {
        int j = Math.min(clarinet_count, CLARINETNAMES.length - 1);
        trackNames[i] = CLARINETNAMES[j];
        clarinet_count = clarinet_count + 1;
      }
      else if (p == PROGRAM_TROMBONE) {
        int j = Math.min(trombone_count, TROMBONE_NAMES.length - 1);
        trackNames[i] = TROMBONE_NAMES[j];
        trombone_count = trombone_count + 1;
      }
      else if (p == PROGRAM_FRENCH_HORN) {
        int j = Math.min(french_horn_count, FRENCH_HORN_NAMES.length - 1);
        trackNames[i] = FRENCH_HORN_NAMES[j];
        french_horn_count++;
      }
      else if (p == PROGRAM_TUBA) {
        int j = Math.min(tuba_count, TUBA_NAMES.length - 1);
        trackNames[i] = TUBA_NAMES[j];
        tuba_count++;
      }
      else if (p == 0) {
        trackNames[i] = null;
      }
      else {
        trackNames[i] = player.getInstrumentName(p);
      }
    }
  }

  /**
   * In MODE_PROGRAM and MODE_BRASS, returns the first track whose program is PROGRAM_MARKER. In
   * MODE_CLICK, returns the first whose name starts with "CLICK" in any case. Otherwise returns
   * -1.
   */
  private int findDefaultTrack() {
    int i;
    if (mode == MODE_PROGRAM) {
      for (i=0; i < trackPrograms.length; i = i + 1)
        if (trackPrograms[i] == PROGRAM_MARKER)
          return i;
    }
    if (mode == MODE_BRASS) {
      for (i=0; i < trackPrograms.length; i = i + 1)
        if (trackPrograms[i] == PROGRAM_MARKER)
          return i;
    }
    else if (mode == MODE_CLICK) {
      for (i=0; i < trackNames.length; i = i + 1) {
        if (trackNames[i] != null) {
          if (trackNames[i].toUpperCase().startsWith("CLICK"))
            return i;
        }
      }
      return -1;
    }
    return -1;
  }

  /**
   * Stores the first program change (command 192) of each track plus one. Thus 0 means none was
   * found, and MIDI program 0 is stored as 1.
   */
  private void readTrackPrograms() {
    trackPrograms = new int[sequence.getTracks().length];
    Track[] tracks = sequence.getTracks();
    for (int i=0; i < tracks.length; i = i + 1) {
      Track t = tracks[i];
      for (int j = 0; j < t.size(); j = j + 1) {
        MidiEvent e = t.get(j);
        MidiMessage m = e.getMessage();
        // The zero check together with setting j to t.size() stops each track at its first program
        // change.
        if (ShortMessage.class.isInstance(m) && trackPrograms[i] == 0) {
          int cmd = ((ShortMessage) m).getCommand();
          if (cmd == 192) {
            trackPrograms[i] = ((ShortMessage) m).getData1() + 1;
            j = t.size();
          }
        }
      }
    }
  }

  /**
   * Maps the tick (Long) of each recognised lyric marker to a Clef accidental. A leading or
   * trailing "h" yields the same accidental as the plain b, #/m or n. Unrecognised text adds no
   * entry, and a later marker at the same tick replaces the earlier one.
   */
  public Hashtable getPitchMarkers(Track trk) {
    Hashtable pitchPositions = new Hashtable();
    for (int i=0; i < trk.size(); i=i+1) {
      MidiEvent e = trk.get(i);
      MidiMessage mm = e.getMessage();
      if (MetaMessage.class.isInstance(mm)) {
        MetaMessage m = (MetaMessage) mm;
        // Lyric meta events carry the marker text
        if (m.getType() == 5) {
          byte[] ba = m.getData();
          String s = new String(ba);
          // Padding to three characters lets "b" and "hb" match "b  " and "hb ". new String uses
          // the platform default charset.
          if (s.length() == 1) s = s + ' ';
          if (s.length() == 2) s = s + ' ';
          Integer i2 = null;
          if (s.equalsIgnoreCase("b  ")) {
            i2 = new Integer(Clef.FLAT);
          }
          else if (s.equalsIgnoreCase("#  ") | s.equalsIgnoreCase("m  ")) {
            i2 = new Integer(Clef.SHARP);
          }
          else if (s.equalsIgnoreCase("n  ")) {
            i2 = new Integer(Clef.NATURAL);
          }
          else if (s.equalsIgnoreCase("hb ")) {
            i2 = new Integer(Clef.FLAT);
          }
          else if (s.equalsIgnoreCase("h# ") | s.equalsIgnoreCase("hm ")) {
            i2 = new Integer(Clef.SHARP);
          }
          else if (s.equalsIgnoreCase("hn ")) {
            i2 = new Integer(Clef.NATURAL);
          }
          else if (s.equalsIgnoreCase("bh ")) {
            i2 = new Integer(Clef.FLAT);
          }
          else if (s.equalsIgnoreCase("#h ") | s.equalsIgnoreCase("mh ")) {
            i2 = new Integer(Clef.SHARP);
          }
          else if (s.equalsIgnoreCase("nh ")) {
            i2 = new Integer(Clef.NATURAL);
          }
          if (i2 != null) {
            Long pos = new Long(e.getTick());
            pitchPositions.put(pos, i2);
          }
        }
      }
    }
    return pitchPositions;
  }

  /**
   * Every lyric event gets an entry. It is true for "h  " and for h followed by b, #, m or n, and
   * false for anything else, including "bh ".
   */
  public Hashtable getFlagMarkers(Track trk) {
    Hashtable flagPositions = new Hashtable();
    for (int i=0; i < trk.size(); i=i+1) {
      MidiEvent e = trk.get(i);
      MidiMessage mm = e.getMessage();
      if (MetaMessage.class.isInstance(mm)) {
        MetaMessage m = (MetaMessage) mm;
        if (m.getType() == 5) {
          byte[] ba = m.getData();
          String s = new String(ba);
          if (s.length() == 1) s = s + ' ';
          if (s.length() == 2) s = s + ' ';
          Boolean i2;
          if (s.equalsIgnoreCase("hb ")) {
            i2 = new Boolean(true);
          }
          else if (s.equalsIgnoreCase("h# ") | s.equalsIgnoreCase("hm ")) {
            i2 = new Boolean(true);
          }
          else if (s.equalsIgnoreCase("hn ")) {
            i2 = new Boolean(true);
          }
          else if (s.equalsIgnoreCase("h  ")) {
            i2 = new Boolean(true);
          }
          else {
            i2 = new Boolean(false);
          }
          Long pos = new Long(e.getTick());
          flagPositions.put(pos, i2);
        }
      }
    }
    return flagPositions;
  }

  /**
   * Each track is named by its first track-name meta event (type 3), upper-cased and trimmed.
   * Tracks without one stay null.
   */
  private void readTrackNames() {
    trackNames = new String[sequence.getTracks().length];
    Track[] tracks = sequence.getTracks();
    for (int i=0; i < tracks.length; i = i + 1) {
      Track t = tracks[i];
      for (int j=0; j < t.size(); j = j + 1) {
        MidiEvent e = t.get(j);
        MidiMessage m = e.getMessage();
        if (MetaMessage.class.isInstance(m)) {
          if (((MetaMessage) m).getType() == 3) {
            byte[] label = ((MetaMessage) m).getData();
            trackNames[i] = (new String(label)).toUpperCase().trim();
            j = t.size();
          }
        }
      }
    }
  }

  private void readTempoMap() {
    NoteEvent e = null;
    Track t = getTracks()[0]; // The tempo map is always in track 0
    for (int i=0; i < t.size(); i = i + 1) {
      MidiEvent event = t.get(i);
      MidiMessage message = event.getMessage();
      if (MetaMessage.class.isInstance(message)) {
        if (((MetaMessage) message).getType() == 88) {
          byte[] b = ((MetaMessage) message).getData();
          // A time-signature event (type 88) holds the numerator in b[0] and the denominator as a
          // power of two in b[1]. For example, 6/8 arrives as {6, 3} and becomes NoteEvent(6, 8,
          // tick, resolution), added as accented.
          int result0 = (int) b[0];
          int result1 = (int) b[1];
          result1 = (new Double(Math.pow(2.0, result1))).intValue();
          e = new NoteEvent(result0, result1, event.getTick(), sequence.getResolution());
          beats.addBeat(e, true, sequence.getResolution());
        }
      }
    }
    // A last unaccented copy at the sequence's tick length makes BeatList fill entries up to the
    // end.
    if (e != null) {
      e = new NoteEvent(e, sequence.getResolution());
      e.tick = (long)getTickLength();
      beats.addBeat(e, false, sequence.getResolution());
    }
  }

  private void readKeySignature() {
    Track t = getTracks()[0]; // Key signature is always in track 0
    for (int i=0; i < t.size(); i = i + 1) {
      MidiEvent event = t.get(i);
      MidiMessage message = event.getMessage();
      if (MetaMessage.class.isInstance(message)) {
        int type = ((MetaMessage) message).getType();
        byte[] b = ((MetaMessage) message).getData();
        // b[0] counts sharps when positive and flats when negative. Only the first key-signature
        // event (type 89) is used, and a value outside -7..7 leaves keySignature unchanged.
        if (type == 89) {
          int result0 = (int) b[0];
          if (result0 == 0) keySignature = Clef.C;
          if (result0 == -1) keySignature = Clef.F;
          if (result0 == -2) keySignature = Clef.B_FLAT;
          if (result0 == -3) keySignature = Clef.E_FLAT;
          if (result0 == -4) keySignature = Clef.A_FLAT;
          if (result0 == -5) keySignature = Clef.D_FLAT;
          if (result0 == -6) keySignature = Clef.G_FLAT;
          if (result0 == -7) keySignature = Clef.C_FLAT;
          if (result0 == 1) keySignature = Clef.G;
          if (result0 == 2) keySignature = Clef.D;
          if (result0 == 3) keySignature = Clef.A;
          if (result0 == 4) keySignature = Clef.E;
          if (result0 == 5) keySignature = Clef.B;
          if (result0 == 6) keySignature = Clef.F_SHARP;
          if (result0 == 7) keySignature = Clef.C_SHARP;
          return;
        }
      }
    }
  }

  private void readTempo() {
    Track t = getTracks()[0]; // The tempo map is always in track 0
    for (int i=0; i < t.size(); i = i + 1) {
      MidiEvent event = t.get(i);
      MidiMessage message = event.getMessage();
      if (MetaMessage.class.isInstance(message)) {
        // Set-tempo data (type 81) is microseconds per quarter note, and each event overwrites the
        // last. If the bytes give 500000, msPerQuarter becomes 500 and bpm 60000/500 = 120.
        if (((MetaMessage) message).getType() == 81) {
          byte[] tempobytes = ((MetaMessage) message).getData();
          long millis = WindowUtils.bytesToLong(tempobytes);
          msPerQuarter = millis / 1000;
          bpm = new Long(60000 / msPerQuarter).intValue();
        }
      }
    }
  }

  /**
   * For each note-on, takes the ticks up to the event that MidiEvents.nextNoteOff returns and
   * keeps the smallest non-negative gap. With no note-on, Long.MAX_VALUE narrows to -1 in
   * intValue.
   */
  public int minTickGap(Track trk) {
    long result = Long.MAX_VALUE;
    int num = trk.size();
    for (int i=0; i < num; i = i + 1) {
      MidiEvent e1 = trk.get(i);
      if (MidiEvents.isNoteOn(e1)) {
        MidiEvents.data1Of(e1);
        long t1 = e1.getTick();
        MidiEvent e2 = MidiEvents.nextNoteOff(trk, e1);
        long t2 = e2.getTick();
        long duration = t2 - t1;
        if ((duration < result) && (duration >= 0))
          result = duration;
      }
    }
    return new Long(result).intValue();
  }

  public int getTrackCount() {
    return getTracks().length;
  }

  public Track[] getTracks() {
    return sequence.getTracks();
  }

  public int findTrackByName(String s) {
    s = s.toUpperCase().trim();
    // Starting at 1 means track 0 is never matched. Matching ignores case, and -1 means no match.
    for (int i=1; i < trackNames.length; i=i+1) {
      if (trackNames[i] != null) {
        if (s.compareToIgnoreCase(trackNames[i]) == 0) {
          return i;
        }
      }
    }
    return -1;
  }

  public Track getSelectedTrack() {
    if (selectedTrack == -1)
      return null;
    else
      return getTracks()[selectedTrack];
  }

  public int getTempo() {
    return bpm;
  }

  public void setVolume(float t) {
    this.volume = t;
    this.player.setTempoFactor(volume);
  }

  public float getVolume() {
    return volume;
  }

  public Track createTrack() {
    return sequence.createTrack();
  }

  public String getWaveFile() {
    return waveFile;
  }

  /**
   * The new Sequence keeps this score's division type and resolution but none of its tracks. Any
   * exception yields null.
   */
  public MidiScore copy() {
    try {
      Sequence copy = new Sequence(
        sequence.getDivisionType(), sequence.getResolution());
      return player.createSongFromSequence(copy);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public Sequence getSequence() {
    return sequence;
  }

  public long getTickLength() {
    return tickLength;
  }

  /**
   * Returns names of tracks 1 to clickTrack-1. For example, clickTrack 4 gives three names, from
   * tracks 1, 2 and 3, while clickTrack 1 or less gives an empty array.
   */
  public String[] getInstrumentNames() {
    int count = clickTrack - 1;
    if (count < 0) {
      return new String[0];
    }
    String[] result = new String[count];
    for (int i=1; i <= count; i=i+1) {
      result[i-1] = trackNames[i];
    }
    return result;
  }

  public void setSelectedTrack(int n) {
    selectedTrack = n;
  }

  /**
   * The order of checks decides overlaps: track 0 is always RESULT_NONE, and a selected click
   * track reports RESULT_CURRENT. With clickTrack -1, any other unselected track is RESULT_LAST.
   */
  public int getTrackState(int i) {
    if (i == 0) return RESULT_NONE;
    if (i == selectedTrack) return RESULT_CURRENT;
    if (i == clickTrack) return RESULT_CLICK;
    if (i < clickTrack) return RESULT_OTHER;
    else return RESULT_LAST;
  }

  /**
   * Returns the denominator of beat entry i, or 4 when there are no beats.
   */
  public int getBeatKey(int i) {
    return beats.getDenominator(i);
  }

  /**
   * Returns the numerator (NoteEvent.key) of beat entry i, or 4 when there are no beats.
   */
  public int getBeatValue(int i) {
    return beats.getKey(i);
  }

  public int getBeatCount() {
    return beats.size();
  }

  public long getBeatTick(int i) {
    return beats.getBeat(i).tick;
  }

  /**
   * Signature entries are accented, while fill entries and the closing entry are not.
   */
  public boolean isBeatAccented(int i) {
    return beats.getBeat(i).accented;
  }

  public int getKeySignature() {
    return keySignature;
  }

  public long getStartTime() {
    return startMillis;
  }

  public void setStartTime(long m) {
    this.startMillis = m;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
