package app.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import util.SettingsFlags;

/** The media player plays a WAV by URL, directly or through the download cache. */
class AudioPlayerTest
{
  private final List<Integer> states = new Vector<>();
  private final List<Float> progress = new Vector<>();

  @AfterEach
  void speakerOff()
  {
    // Cleared after each test, so the speaker stub set by one test does not redirect output in the
    // next.
    System.clearProperty("stub.sound.out");
  }

  static File writeWav(Path dir, String name, int frames, int sampleRate) throws Exception
  {
    // 16-bit signed little-endian mono: two bytes per frame, low byte first, at amplitude 5000 of
    // 32767.
    byte[] pcm = new byte[frames * 2];
    for (int i = 0; i < frames; i++)
    {
      short s = (short) (5000 * Math.sin(2 * Math.PI * 440 * i / sampleRate));
      pcm[2 * i] = (byte) s;
      pcm[2 * i + 1] = (byte) (s >> 8);
    }
    File f = dir.resolve(name).toFile();
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm),
        new AudioFormat(sampleRate, 16, 1, true, false), frames), AudioFileFormat.Type.WAVE, f);
    return f;
  }

  private AudioPlayer newPlayer()
  {
    AudioPlayer player = new AudioPlayer();
    player.addListener(new MediaAdapter()
    {
      @Override
      public void onStateChange(MediaEvent event)
      {
        states.add(event.getCount());
      }

      @Override
      public void onProgress(MediaEvent event)
      {
        progress.add(event.getFirstFloat());
      }
    });
    return player;
  }

  private void waitForState(int state) throws Exception
  {
    // Returns after five seconds even if the state never came, and the assertions that follow then
    // fail.
    long until = System.currentTimeMillis() + 5000;
    while (!states.contains(state) && System.currentTimeMillis() < until)
      Thread.sleep(20);
  }

  @Test
  void playsAFileUrlToTheEnd(@TempDir Path dir) throws Exception
  {
    // 12000 frames at 8000 Hz play for 1.5 s, well inside the five-second wait.
    File wav = writeWav(dir, "tone.wav", 12000, 8000);
    File speaker = dir.resolve("speaker.wav").toFile();
    System.setProperty("stub.sound.out", speaker.getPath());
    AudioPlayer player = newPlayer();
    player.playUrl(wav.toURI().toURL());
    waitForState(MediaEvent.STOPPED_COMPLETELY);

    // The first three states arrive in this fixed order. The others only have to appear.
    assertEquals(List.of(MediaEvent.PREPARING, MediaEvent.PREPARED, MediaEvent.OPENING_LINE),
        states.subList(0, 3));
    assertTrue(states.contains(MediaEvent.PLAY_STARTING));
    assertTrue(states.contains(MediaEvent.PLAYING));
    assertEquals(MediaEvent.STOPPED_COMPLETELY, (int) states.get(states.size() - 1));
    // Progress starts at zero and is reported at least once more.
    assertEquals(0f, progress.get(0));
    assertTrue(progress.size() >= 2);
    Thread.sleep(200);
    try (AudioInputStream heard = AudioSystem.getAudioInputStream(speaker))
    {
      // The speaker stub receives every frame: 12000 in, 12000 out.
      assertEquals(12000, heard.getFrameLength());
    }
  }

  @Test
  void streamsThroughTheCacheAndSavesTheClip(@TempDir Path dir) throws Exception
  {
    File wav = writeWav(dir, "lesson.wav", 4000, 8000);
    URL url = wav.toURI().toURL();
    // The cache folder is given with a trailing separator.
    SettingsFlags cache = new SettingsFlags(dir.resolve("cache").toString() + File.separator);
    AudioPlayer player = newPlayer();
    player.setProvider(cache);
    player.setSource(url, true);
    player.play();
    waitForState(MediaEvent.STOPPED_COMPLETELY);

    assertEquals(MediaEvent.CONNECTION_STARTED, (int) states.get(0));
    assertTrue(states.contains(MediaEvent.LOADED));
    assertTrue(states.contains(MediaEvent.PLAYING));
    // After playing, the URL is marked as downloaded in the cache.
    assertTrue(cache.isDownloaded(url));

    // The clip held by the player is saved as a WAV file.
    File saved = dir.resolve("saved.wav").toFile();
    player.playFile(saved.getPath(), true);
    try (AudioInputStream in = AudioSystem.getAudioInputStream(saved))
    {
      assertEquals(4000, in.getFrameLength());
      // Saving keeps the clip's 4000 frames and its 8000 Hz rate.
      assertEquals(8000f, in.getFormat().getSampleRate());
    }
  }
}
