package app.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A recording is mixed with its accompaniment, played, and saved as one WAV file. */
class AudioRecorderTest
{
  private static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);

  private static File sine(Path dir, String name, double hz, int amplitude) throws Exception
  {
    // 8000 frames at 8000 Hz make one second per file, so the mix is also 8000 frames.
    int frames = 8000;
    byte[] pcm = new byte[frames * 2];
    for (int i = 0; i < frames; i++)
    {
      short s = (short) Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / 8000));
      pcm[2 * i] = (byte) s;
      pcm[2 * i + 1] = (byte) (s >> 8);
    }
    File f = dir.resolve(name).toFile();
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), FORMAT, frames),
        AudioFileFormat.Type.WAVE, f);
    return f;
  }

  @Test
  void mixesBothFilesAtHalfGainAfterNormalizing(@TempDir Path dir) throws Exception
  {
    File voice = sine(dir, "voice.wav", 500, 4000);
    // The band is four times louder than the voice. Normalizing removes that difference before the
    // 50% mix, and two halves of full scale cannot exceed 32767.
    File band = sine(dir, "band.wav", 250, 16000);
    List<Integer> states = new Vector<>();
    AudioRecorder mixer = new AudioRecorder(new InputLineManager(FORMAT));
    mixer.addListener(new MediaAdapter()
    {
      @Override
      public void onStateChange(MediaEvent event)
      {
        states.add(event.getCount());
      }
    });
    mixer.setFiles(voice.getPath(), band.getPath());
    mixer.start();
    long until = System.currentTimeMillis() + 5000;
    while (!states.contains(MediaEvent.STATE_FINISHED) && System.currentTimeMillis() < until)
      Thread.sleep(20);
    // The whole sequence of states is compared, so an extra or reordered state fails.
    assertEquals(List.of(MediaEvent.STATE_OPENING, MediaEvent.STATE_OPENED, MediaEvent.STATE_MIXING,
        MediaEvent.STATE_PLAYING, MediaEvent.STATE_FINISHED), states);

    File mixed = dir.resolve("mixed.wav").toFile();
    assertTrue(mixer.addTrack(mixed.getPath(), 0));
    try (AudioInputStream in = AudioSystem.getAudioInputStream(mixed))
    {
      assertEquals(8000, in.getFrameLength());
      byte[] pcm = in.readAllBytes();
      // Frame 4 as a worked case: sin(π/2) = 1 and sin(π/4) ≈ 0.707, so 16383.5 + 11584.7 ≈ 27968.
      for (int i : new int[] {3, 4, 7, 1001})
      {
        // Both inputs are scaled to full scale, then each is taken at 50%.
        double expected = 0.5 * 32767 * Math.sin(2 * Math.PI * 500 * i / 8000)
            + 0.5 * 32767 * Math.sin(2 * Math.PI * 250 * i / 8000);
        // The low byte is masked to 0..255, the high byte is sign-extended, and the result is cut
        // to short to read one signed little-endian sample.
        int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        assertEquals(expected, sample, 20, "frame " + i);
      }
    }
  }
}
