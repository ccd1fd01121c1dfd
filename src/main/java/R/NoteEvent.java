/*
 * Holds one time-signature entry: key is the numerator, denominator the lower number, and
 * computeTiming derives the tick spacing for the resolution.
 */
package R;

class NoteEvent {

  int resolution;
  int key;
  int denominator;
  long tick;
  int beatUnit;
  int tickSpacing;
  int ticksPerUnit;
  boolean dotted;
  boolean accented = false;

  public NoteEvent(int key, int denominator, long tick, int sequence_resolution) {
    this.key = key;
    this.denominator = denominator;
    this.tick = tick;
    this.resolution = sequence_resolution;
    computeTiming();
  }

  public NoteEvent(NoteEvent e, int sequence_resolution) {
    this(e.key, e.denominator, e.tick, sequence_resolution);
  }

  private void computeTiming() {
    // Example, 6/8 at resolution 480: dotted, beatUnit 2, ticksPerUnit 240×3 = 720, tickSpacing
    // 1440. 4/4 gives 4×480 = 1920.
    dotted = (key % 3 == 0 && key > 3);
    beatUnit = key;
    if (dotted) beatUnit = beatUnit / 3;
    ticksPerUnit = (new Float(4.0F / denominator * resolution)).intValue();
    if (dotted) ticksPerUnit = ticksPerUnit * 3;
    tickSpacing = beatUnit * ticksPerUnit;
  }

}
