package app.domain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The rules the pitch and tuner jobs rest on: note naming and cents off the nearest note. */
class PitchNamingTest
{
  @Test
  void namesFollowStyleAndInstrumentKey()
  {
    NoteNames names = new NoteNames(Instrument2.KEY_C);
    assertEquals("A", names.nameOf(69));
    assertEquals("C# / Db", names.nameOf(61));
    assertEquals("C#", names.nameInStyle(61, NoteNames.SHARP_STYLE));
    assertEquals("Db", names.nameInStyle(61, NoteNames.FLAT_STYLE));
    // A negative note has an empty name.
    assertEquals("", names.nameOf(-1));

    // A Bb instrument reads concert Bb as its C.
    names.setKey(Instrument2.KEY_BB);
    assertEquals("C", names.nameOf(70));
    assertEquals(Instrument2.KEY_BB_UP, Instrument2.keyIndexOf("Bb^"));
  }

  @Test
  void nearestNoteAndCentsInEqualTemperament()
  {
    PitchAnalyzer analyzer = new PitchAnalyzer();
    assertEquals(69, analyzer.classify(440.0));
    // Any split between A4 (440 Hz) and Bb4 (466.16 Hz), in cents or in Hz, lies near 453 Hz, so
    // 452 stays A and 454 becomes Bb.
    assertEquals(69, analyzer.classify(452.0));
    assertEquals(70, analyzer.classify(454.0));
    // Cents are floored: 1200·log2(450/440) ≈ 38.9 gives 38, and 430 Hz ≈ -39.8 gives -40.
    assertEquals(38, analyzer.classify(69, 450.0));
    assertEquals(-40, analyzer.classify(69, 430.0));
    assertEquals(0, analyzer.classify(69, 0.0));
    // Outside the table (A0..C8) there is no note.
    assertEquals(0, analyzer.classify(20.0));
    assertEquals(0, analyzer.classify(5000.0));

    analyzer.setEstimator(PitchEstimator.equalTemperament(442));
    assertEquals(442.0, analyzer.measure(69), 1e-9);
    // With A4 at 442 Hz, middle C is about 262.81 Hz, so 262.6 Hz still maps to 60.
    assertEquals(60, analyzer.classify(262.6));
  }

  @Test
  void bandEdgesLieHalfwayToTheNeighbours()
  {
    PitchEstimator tuning = PitchEstimator.defaultTuning();
    double[] band = tuning.bandEdges(69, true);
    // The edges are arithmetic midpoints in Hz: (415.30 + 440) / 2 = 427.65 and (440 + 466.16) / 2
    // = 453.08. With false, the first entry is the neighbour's own pitch.
    assertArrayEquals(new double[] {427.65, 440.0, 453.08}, band, 0.01);
    assertEquals(415.30, tuning.bandEdges(69, false)[0], 0.01);
    // Note 12 lies outside the table, so there is no band.
    assertNull(tuning.bandEdges(12, true));
  }
}
