package app.domain;

/**
 * A tuning table that maps between MIDI note numbers and frequencies.  The table holds
 * one frequency per note, starting at {@code firstNote}, and is used to find the note
 * nearest to a measured frequency and how far the frequency is from that note.
 */

public class PitchEstimator {
  private int referencePitch = 440;
  private String name;
  private int firstNote;
  private double[] frequencies;


  /**
   * The array is kept as given, not copied. It must rise in frequency for findInterval to work,
   * and frequencies[0] belongs to MIDI note firstNote.
   */
  public PitchEstimator(String name, int firstNote, double[] frequencies, int referencePitch) {
    this.referencePitch = referencePitch;
    this.frequencies = frequencies;
    this.firstNote = firstNote;
    this.name = name;
  }


  /**
   * Index 0 is firstNote. With firstNote 21, index 48 gives note 69.
   */
  private int indexToNote(int index) {
    int result = index + firstNote;

    return result;
  }


  /**
   * Binary search for the index i such that
   * frequencies[i] &lt;= targetValue &lt;= frequencies[i + 1].
   *
   * @param targetValue value to be placed within an interval.
   * @return index of the left element of the interval containing
   * the target value, or zero if there is no such interval.
   */

  private int findInterval(double targetValue) {
    boolean found = false;
    int leftIndex = 0;
    int rightIndex = frequencies.length - 1;
    int testIndex = (leftIndex + rightIndex) >> 1;

    // The loop stops when two neighbouring entries enclose the target or when the search range is
    // empty.
    while (!found && rightIndex >= leftIndex) {
      double leftValue      = frequencies[testIndex];
      double rightValue = frequencies[testIndex + 1];

      found = targetValue >= leftValue && targetValue <= rightValue;
      if (!found) {
        if (targetValue < leftValue) {
          // go to the left.
          rightIndex = testIndex - 1;
        }
        else {
          // go to the right.
          leftIndex = testIndex + 1;
        }

        testIndex = (leftIndex + rightIndex) >> 1;
      }
    }

    // convert the condition code to an output value.
    return (found) ? testIndex : 0;
  }


  /**
   * Returns the MIDI note whose frequency is nearest to the specified frequency, or zero
   * if the frequency lies outside the range of the table.
   */

  public int nearestNote(double frequency) {
    int result = 0;
    int maxIndex = frequencies.length - 1;

    // Frequencies at or beyond either end of the table return 0, so findInterval is only asked
    // about values strictly inside the table.
    if (frequency <= frequencies[0]) return 0;
    if (frequency >= frequencies[maxIndex]) return 0;
    int interval = findInterval(frequency);
    double left = frequency - frequencies[interval];
    double right = frequencies[interval + 1] - frequency;

    // An exact tie goes to the upper note. With neighbours 440 and 466.16, an input of 453.08
    // gives the upper note.
    result = (left < right) ? indexToNote(interval) : indexToNote(interval + 1);

    return result;
  }


  /**
   * Returns an array of doubles containing in each position the following information:
   * [0] The lower edge of the specified note (first argument).
   * [1] The frequency of the note itself.
   * [2] The upper edge of the specified note (first argument).
   *
   * Returns null if the specified MIDI note is not present in the tuning table.
   *
   * @param noteOfInterest the note, specified as a MIDI note number
   * @param evenWeight if equal to <b>true</b> then the edges lie halfway to the neighbouring
   * notes; if <b>false</b> then they lie at the neighbouring notes themselves.
   * @return the lower edge, note, and upper edge as mentioned above.
   */

  public double[] bandEdges(int noteOfInterest, boolean evenWeight) {
    double result[] = null;
    int index = noteOfInterest - firstNote;

    // An index outside the table returns null. Both comparisons are always evaluated because of
    // the single |.
    if (index < 0 | index >= frequencies.length) return result;

    double frequency = frequencies[index];
    double leftEdge = 0;
    double rightEdge = 0;
    int weight = 1;

    if (evenWeight) weight = 2;

    // With evenWeight and neighbours 415.30, 440 and 466.16, the band for 440 runs from 427.65 to
    // 453.08.
    if (index > 0) leftEdge = (frequency - frequencies[index - 1]) / weight;

    if (index < frequencies.length - 2) rightEdge = (frequencies[index + 1] - frequency) / weight;
    // Where one side has no neighbour distance, it copies the other side, so the band is symmetric
    // there.
    if (leftEdge == 0) leftEdge = rightEdge;
    else if (rightEdge == 0) rightEdge = leftEdge;

    result = new double[3];
    result[0] = frequency - leftEdge;
    result[1] = frequency;
    result[2] = frequency + rightEdge;

    return result;
  }


  /**
   * Returns the frequency for the requested MIDI note.  Notes outside the table are
   * clamped to its first or last entry.
   */

  public double frequency(int note) {
    int index = note - firstNote;

    // Out-of-range notes clamp to the first or last entry instead of failing.
    index = Math.max(index, 0);
    index = Math.min(index, frequencies.length - 1);

    double result = frequencies[index];

    return result;
  }


  /**
   * Determines the distance of a sharp or flat note from the current nominal frequency.
   * The result is a percentage of the distance to the next note.
   *
   * @param note a MIDI note number.
   * @param fhint an estimate of the actual frequency.
   */

  public int centsOffset(int note, double fhint) {
    int result = 0;
    int maxIndex = frequencies.length - 1;
    int index = note - firstNote;

    // Notes outside the table give 0. Below the first entry or above the last entry, the result is
    // -100 or +100.
    if (index < 0) return result;
    if (index > maxIndex) return result;
    double freq = frequencies[index];

    if (fhint == freq) return result;

    if (fhint < freq) {
      if (index == 0) return -100;
      double width = freq - frequencies[index - 1];

      // intValue truncates toward zero. For note 440, an input of 446.54 with width 26.16 gives
      // 25.
      result = new Double(-100. * ((freq - fhint) / width)).intValue();
      return result;
    }

    if (index == maxIndex) return 100;
    double width = frequencies[index + 1] - freq;

    result = new Double(100. * ((fhint - freq) / width)).intValue();

    return result;
  }

  public static PitchEstimator defaultTuning() {
    return equalTemperament(440);
  }


  /**
   * Generates an equal temperament tuning model for the given A4 frequency.
   *
   * The table covers MIDI notes 21 (A0) through 108 (C8).
   *
   * @param a4Frequency the frequency of A4 in Hz.
   * @return the tuning model.
   */

  public static PitchEstimator equalTemperament(int a4Frequency) {
    String name = "Equal Temperament";
    // 440 / 16 = 27.5 Hz, four octaves below A4.
    double dbC8 = a4Frequency / 16.0;    // frequency of the lowest note (A0)
    double hstep = 1.059463094359295;    // 12th root of two.

    int firstN = 21;
    int lastN = 108;
    double tbl[] = new double[lastN - firstN + 1];
    double frqC8 = dbC8;
    int index = 0;
    int lastIndex = tbl.length - 1;

    // Each octave starts at an exact doubling, so rounding from repeated hstep products does not
    // carry across octaves. The 88 entries are seven full octaves plus four notes.
    while (index <= lastIndex) {
      tbl[index++] = frqC8;
      frqC8 *= 2;

      // fill in the remaining notes of the octave.

      for (int i = 1; index <= lastIndex && i < 12; i++, index++) {
        tbl[index] = tbl[index - 1] * hstep;
      }
    }

    PitchEstimator result = new PitchEstimator(name, firstN, tbl, a4Frequency);

    return result;
  }
}
