package R;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Recording a performance to WAV (open, record, pause which writes the file, resume, abort) and
 * playing a recording back.
 */
class WaveFileRecorderTest
{
  /**
   * At 8 kHz, 8-bit mono there is one byte per frame, so an 800-byte chunk is 0.1 s.
   */
  private static final AudioFormat MONO_8 = new AudioFormat(8000f, 8, 1, false, false);


  /** Gives the recorder thread time to start, then queues the chunks. */
  private static void record(WaveFileRecorder recorder, int chunks, byte level) throws Exception
  {
    Thread.sleep(200);
    for (int i = 0; i < chunks; i++)
    {
      byte[] chunk = new byte[800];
      java.util.Arrays.fill(chunk, level);
      recorder.writeData(chunk);
    }
  }

  private static void waitForFile(File f, long frames) throws Exception
  {
    long until = System.currentTimeMillis() + 5000;
    while (System.currentTimeMillis() < until)
    {
      // Waits for a 44-byte WAV header plus one byte per frame; after 5 s it returns anyway and
      // the asserts report the result.
      if (f.length() >= 44 + frames)
        return;
      Thread.sleep(20);
    }
  }

  @Test
  void pauseWritesTheTakesAndResumeAppends(@TempDir Path dir) throws Exception
  {
    WaveFileRecorder recorder = new WaveFileRecorder();
    // No extension is given here, because the recorder writes to path + ".wav".
    String path = dir.resolve("take").toString();
    recorder.prepare(MONO_8, path);
    recorder.start();
    record(recorder, 3, (byte) 100);
    Thread.sleep(300);
    // Pausing writes the file, and 3 chunks make 2400 frames.
    recorder.pause();

    File wav = new File(path + ".wav");
    waitForFile(wav, 2400);
    try (AudioInputStream in = AudioSystem.getAudioInputStream(wav))
    {
      assertEquals(8000f, in.getFormat().getSampleRate());
      assertEquals(8, in.getFormat().getSampleSizeInBits());
      assertEquals(2400, in.getFrameLength());
    }

    Thread.sleep(300);
    recorder.resume();
    record(recorder, 2, (byte) 50);
    Thread.sleep(300);
    recorder.pause();
    waitForFile(wav, 4000);
    try (AudioInputStream in = AudioSystem.getAudioInputStream(wav))
    {
      // Resume appended to the same file: 2400 + 1600 = 4000 frames.
      assertEquals(4000, in.getFrameLength());
      byte[] all = in.readAllBytes();
      // The first byte comes from the first take and the last byte from the second.
      assertEquals(100, all[0]);
      assertEquals(50, all[3999]);
    }
  }

  @Test
  void abortLeavesNoFile(@TempDir Path dir) throws Exception
  {
    WaveFileRecorder recorder = new WaveFileRecorder();
    recorder.prepare(MONO_8, dir.resolve("dropped.wav").toString());
    recorder.start();
    record(recorder, 2, (byte) 1);
    // Abort drops the take, and the resume and pause after it must not write one either.
    recorder.abort();
    Thread.sleep(500);
    // An aborted recording is not resumed into either.
    recorder.resume();
    record(recorder, 2, (byte) 1);
    recorder.pause();
    Thread.sleep(500);
    assertFalse(new File(dir.toFile(), "dropped.wav").exists());
  }

  @Test
  void recordingPlaysBackToTheSpeaker(@TempDir Path dir) throws Exception
  {
    WaveFileRecorder recorder = new WaveFileRecorder();
    String path = dir.resolve("played").toString();
    recorder.prepare(MONO_8, path);
    recorder.start();
    record(recorder, 4, (byte) 90);
    Thread.sleep(300);
    recorder.pause();
    waitForFile(new File(path + ".wav"), 3200);

    StringBuffer states = new StringBuffer();
    boolean[] progressed = {false};
    WaveFilePlayer player = new WaveFilePlayer();
    player.addListener(new PlayerListener()
    {
      @Override
      public void onState(PlayerEvent e)
      {
        states.append(e.getState());
      }

      @Override
      public void onProgress(PlayerEvent e)
      {
        progressed[0] = true;
      }
    });
    File speaker = dir.resolve("speaker.wav").toFile();
    // The stub sound output writes what it plays to this file; the property is cleared in finally
    // so later tests play normally.
    System.setProperty("stub.sound.out", speaker.getPath());
    try
    {
      player.setFile(path);
      player.start();
      long until = System.currentTimeMillis() + 5000;
      while (!states.toString().endsWith("" + WaveFilePlayer.STATE_STOPPED)
          && System.currentTimeMillis() < until)
        Thread.sleep(20);
    }
    finally
    {
      System.clearProperty("stub.sound.out");
    }
    // Each state is reported exactly once, in this order.
    assertEquals("" + WaveFilePlayer.STATE_OPENING + WaveFilePlayer.STATE_PLAYING
        + WaveFilePlayer.STATE_STOPPED, states.toString());
    assertTrue(progressed[0]);
    try (AudioInputStream heard = AudioSystem.getAudioInputStream(speaker))
    {
      assertEquals(3200, heard.getFrameLength());
      // Frame 1600 is mid-recording, well inside the 3200 played frames.
      assertEquals(90, heard.readAllBytes()[1600]);
    }
  }
}
