/*
 * Holds the result of one graded performance: the played and reference MIDI tracks, a list of
 * NoteEvent pairings, separate note, rhythm and intonation scores, tempo and measure range, and
 * the performer. The lesson constructor takes the reference track, grade and start time from the
 * score and clears the scores; callers then add notes and set fields. Results persist through
 * saveToFile and load, which write and read one fixed field sequence in a versioned binary layout.
 * getScoreLines formats the scores for display.
 */
package app.ui2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import R.MidiScore;
import app.profile.Profile;
import app.dance.ScoreTable;
import app.ui3.PianoRollView;
import app.util.FileUtil;

public class Evaluation {
  /**
   * The mode chooses which lines getScoreLines builds; any value other than 2 or 3 gets the full
   * three-line form.
   */
  public static int MODE_FULL = 1, MODE_NOTES_RHYTHM = 2, MODE_DIRECTION = 3;

  private Track track;
  private Track referenceTrack;
  private Vector events = new Vector();
  public String title = "Untitled Evaluation";
  public String notes = null;

  public int score;
  public double rhythmScore;
  public double noteScore;
  public double intonationScore;
  public int missedCount;
  public int wrongCount = 0;
  public Profile performer;
  public long timestamp;
  public int mode = MODE_FULL;
  public float grade;
  public int minTempo = 0;
  public int maxTempo = 0;
  public int startMeasure = 0;
  public int endMeasure = 0;
  public double tempo = 0.0;
  public boolean valid = true;
  /**
   * One-element arrays until setTicks replaces them with copies of the caller's arrays.
   */
  public int[] expectedTicks = new int[1];
  public int[] playedTicks = new int[1];

  public String lesson = null;
  public ScoreTable song = null;
  private PianoRollView writer;
  public int repeatCount = 0;
  public int beatsPerMinute = 0;
  public long firstEventTime = 0;
  public long lastEventTime = 0;
  public int measureCount = 0;
  public boolean scoreEnabled = true;
  public int elapsedMinutes = 0;

  public Evaluation(String lesson, Track playedSequence, MidiScore pianoRoll, Profile _performer) {
    track = playedSequence;
    referenceTrack = pianoRoll.getSelectedTrack();
    grade = pianoRoll.getVolume();
    timestamp = pianoRoll.getStartTime();
    performer = _performer;
    this.lesson = lesson;
    // Clears the note list and zeroes the scores and counters; wrongCount, grade and the tempo and
    // measure fields keep their values.
    reset();
  }

  public Evaluation(ScoreTable song, Profile performer) {
    this.song = song;
    this.performer = performer;
    timestamp = System.currentTimeMillis();
  }

  /**
   * Empty instance that load fills field by field.
   */
  public Evaluation() {
  }

  public void reset() {
    events.removeAllElements();
    rhythmScore = 0.0;
    noteScore = 0.0;
    intonationScore = 0.0;
    missedCount = 0;
    repeatCount = 0;
    score = 0;
    measureCount = 0;
  }

  public NoteEvent findNoteAt(long tick) {
    // Linear scan in insertion order that returns the first played note whose span, from played
    // tick to end tick inclusive, contains the tick, or null when none does.
    int n = noteCount();
    for (int i = 0; i < n; ++i) {
      NoteEvent ne = getNote(i);
      if (ne.containsTick(tick)) {
        return ne;
      }
    }
    return null;
  }

  public NoteEvent findNote(MidiEvent evt) {
    // Compares each note's played event with MidiEvent.equals; unplayed notes are skipped and null
    // is returned when nothing matches.
    int n = noteCount();
    for (int i = 0; i < n; ++i) {
      NoteEvent ne = getNote(i);
      MidiEvent me = ne.getPlayedEvent();
      if (me != null && me.equals(evt)) {
        return ne;
      }
    }
    return null;
  }

  public void addNote(NoteEvent ne) {
    events.addElement(ne);
  }

  public NoteEvent getNote(int index) {
    return (NoteEvent) events.elementAt(index);
  }

  public int noteCount() {
    return events.size();
  }

  public Track getTrack() {
    return track;
  }

  public Track getReferenceTrack() {
    return referenceTrack;
  }

  public void setTempoRange(int min, int max) {
    minTempo = min;
    maxTempo = max;
  }

  public void setTicks(int[] expectedTicks, int[] playedTicks) {
    // A null expected array leaves both arrays unchanged; otherwise playedTicks must be non-null,
    // and both are copied so later changes to the caller's arrays do not reach this object.
    if (expectedTicks == null) {
      return;
    }
    this.expectedTicks = new int[expectedTicks.length];
    this.playedTicks = new int[playedTicks.length];
    System.arraycopy(expectedTicks, 0, this.expectedTicks, 0, this.expectedTicks.length);
    System.arraycopy(playedTicks, 0, this.playedTicks, 0, this.playedTicks.length);

  }

  public void setMeasureInfo(int start, int stop, double tempo) {
    startMeasure = start;
    this.tempo = tempo;
    endMeasure = stop;
  }

  public String[] getScoreLines() {
    String[] line;
    // In direction mode rhythmScore is shown as Direction and noteScore as Pace; the other modes
    // use the Notes and Rhythm labels.
    if (mode == MODE_DIRECTION) {
      line = new String[2];
      // Each score is a fraction turned into a percentage, rounded half up by adding 0.5 before
      // truncating: 0.876 gives 87.6 + 0.5 = 88.1, shown as 88%.
      line[0] = " Direction: " + new Double(rhythmScore * 100 + 0.5).intValue() + "%";
      line[1] = " Pace: " + new Double(noteScore * 100 + 0.5).intValue() + "%";
    }
    else if (mode == MODE_NOTES_RHYTHM) {
      line = new String[2];
      line[0] = "Notes: " + new Double(noteScore * 100 + 0.5).intValue() + "%";
      line[1] = "Rhythm: " + new Double(rhythmScore * 100 + 0.5).intValue() + "%";
    }
    else {
      line = new String[3];
      line[0] = "Notes: " + new Double(noteScore * 100 + 0.5).intValue() + "%";
      line[1] = "Rhythm: " + new Double(rhythmScore * 100 + 0.5).intValue() + "%";
      line[2] = "Intonation: " + new Double(intonationScore * 100 + 0.5).intValue() + "%";
    }
    return line;
  }

  public void setWriter(PianoRollView imageWriter) {
    writer = imageWriter;
  }

  public void export() throws IOException {
    // setWriter must have been called first.
    writer.saveImage(timestamp, performer);
  }

  public static Evaluation load(String filePath) {
    try {
      Evaluation result = new Evaluation();
      File f = new File(filePath);
      DataInputStream in = null;
      in = new DataInputStream(new FileInputStream(f));
      // Fields are read in exactly the order saveToFile writes them, so a change to one method
      // must be mirrored in the other.
      short version = in.readShort();
      String name = in.readUTF();
      String school = in.readUTF();
      result.performer = new Profile(name, school);
      result.timestamp = in.readLong();
      result.title = in.readUTF();
      result.notes = in.readUTF();
      result.score = in.readInt();
      result.rhythmScore = in.readDouble();
      result.noteScore = in.readDouble();
      result.intonationScore = in.readDouble();
      result.missedCount = in.readInt();
      result.wrongCount = in.readInt();
      result.mode = in.readInt();
      result.grade = in.readFloat();
      result.minTempo = in.readInt();
      result.maxTempo = in.readInt();
      result.startMeasure = in.readInt();
      result.endMeasure = in.readInt();
      result.tempo = in.readDouble();
      // Only version 2 files carry the trailing lesson, counters, validity flag and event times;
      // for any other version those fields keep their defaults.
      if (version == 2) {
        result.lesson = in.readUTF();
        result.repeatCount = in.readInt();
        result.beatsPerMinute = in.readInt();
        result.measureCount = in.readInt();
        result.valid = in.readBoolean();
        result.firstEventTime = in.readLong();
        result.lastEventTime = in.readLong();
      }
      in.close();
      return result;
    }
    catch (Throwable t) {
      // rethrows any failure, including an IOException, without declaring it
      throw sneakyThrow(t);
    }
  }

  public void saveToFile(String dirPath) throws IOException {
    // generate a key
    String fileName = Long.toHexString(timestamp);
    // The file name is the timestamp in hex plus a dot and the sanitized student id, or the
    // sanitized name when the id is empty: timestamp 255 gives "ff.<sanitized id>.dat".
    if (performer != null) {
      if (performer.getStudentId().length() > 0) {
        fileName += ('.' + FileUtil.sanitizeName(performer.getStudentId()));
      }
      else {
        fileName += ('.' + FileUtil.sanitizeName(performer.getName()));
      }
    }
    // dirPath is joined by plain concatenation, so it must end with a separator.
    File f = new File(dirPath + fileName + ".dat");
    DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
    // write the fields of the grade to the file
    out.writeShort((short) 2); // file format version
    // write the fields of the profile to the file
    out.writeUTF(performer == null ? "" : performer.getName());
    // An empty string is written when there is no school, so load still finds a string at this
    // position.
    if (performer == null || performer.getSchool() == null) {
      out.writeUTF("");
    }
    else {
      out.writeUTF(performer.getSchool().getName());
      // Saving also overwrites beatsPerMinute with the school's key before that field is written.
      beatsPerMinute = performer.getSchool().getKey();
    }
    out.writeLong(timestamp);
    out.writeUTF(title);
    // Null notes and lesson are written as empty strings because writeUTF needs a value; title is
    // written as is and must be non-null.
    out.writeUTF(notes == null ? "" : notes);
    out.writeInt(score);
    out.writeDouble(rhythmScore);
    out.writeDouble(noteScore);
    out.writeDouble(intonationScore);
    out.writeInt(missedCount);
    out.writeInt(wrongCount);
    out.writeInt(mode);
    out.writeFloat(grade);
    out.writeInt(minTempo);
    out.writeInt(maxTempo);
    out.writeInt(startMeasure);
    out.writeInt(endMeasure);
    out.writeDouble(tempo);
    out.writeUTF(lesson == null ? "" : lesson);
    out.writeInt(repeatCount);
    out.writeInt(beatsPerMinute);
    out.writeInt(measureCount);
    out.writeBoolean(valid);
    out.writeLong(firstEventTime);
    out.writeLong(lastEventTime);
    out.close();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
