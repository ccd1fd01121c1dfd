package audio.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.audio.AudioPacket;
import app.audio.Record;
import app.domain.NoteNames;
import app.domain.PitchAnalyzer;
import app.message.Payload;
import app.message.PayloadListener;
import ipas.AppConstants;

/** A played tone becomes a pitch with its note name, using the shipped audio settings. */
class PitchDetectorTest
{
  /**
   * The format is big-endian (its last argument is true), so tone() writes the high byte of each
   * sample first.
   */
  private static final AudioFormat FORMAT = new AudioFormat(44100f, 16, 1, true, true);

  private final BlockingQueue<Record> results = new LinkedBlockingQueue<>();
  private PitchDetector detector;

  @BeforeEach
  void start() throws Exception
  {
    detector = new PitchDetector("data/" + AppConstants.AUDIO_CONFIG);
    detector.addListener(new PayloadListener()
    {
      @Override
      public void onSample(Payload sample)
      {
        results.add(sample.getSample());
      }
    });
    detector.start();
    // This waits at most 2 seconds and goes on either way. A detector that never runs shows up as
    // "no pitch result" in detect().
    long until = System.currentTimeMillis() + 2000;
    while (!detector.isRunning() && System.currentTimeMillis() < until)
      Thread.sleep(10);
  }

  @AfterEach
  void stop()
  {
    detector.abort();
  }

  /** One packet of a sine tone, 16-bit big-endian as the capture format delivers it. */
  private static AudioPacket tone(double hz, double amplitude)
  {
    // 2048 samples at 44100 Hz is about 46 ms, which is about five periods of the lowest tone
    // tested (110 Hz).
    byte[] bytes = new byte[4096];
    for (int i = 0; i < 2048; i++)
    {
      short s = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / 44100));
      bytes[2 * i] = (byte) (s >> 8);
      bytes[2 * i + 1] = (byte) s;
    }
    AudioPacket packet = new AudioPacket(2048, FORMAT, 0, 1);
    packet.setBytes(bytes);
    return packet;
  }

  private Record detect(AudioPacket packet) throws Exception
  {
    detector.queuePacket(packet);
    // detect() takes one Record per packet. Any extra result for a packet would be read by the
    // next call in the same test.
    Record r = results.poll(3, TimeUnit.SECONDS);
    assertTrue(r != null, "no pitch result");
    return r;
  }

  @Test
  void toneIsNamedWithItsFrequency() throws Exception
  {
    PitchAnalyzer analyzer = new PitchAnalyzer();
    NoteNames names = new NoteNames();
    for (double hz : new double[] {110.0, 261.63, 440.0, 1046.5})
    {
      Record r = detect(tone(hz, 8000));
      // The tolerance is 0.3% of the tone: 1.32 Hz at 440 Hz and 0.33 Hz at 110 Hz.
      assertEquals(hz, r.getValue(), hz * 0.003);
      assertEquals(Record.TYPE_HIGH, r.getCount());
      assertEquals(0, analyzer.classify(analyzer.classify(r.getValue()), r.getValue()), 2);
    }
    assertEquals("A", names.nameOf(analyzer.classify(detect(tone(440.0, 8000)).getValue())));
  }

  @Test
  void quietInputIsSilence() throws Exception
  {
    // An amplitude of 100, about 0.3% of full scale, must come back as 0.0 rather than as a pitch.
    assertEquals(0.0, detect(tone(440.0, 100)).getValue());
  }
}
