package R;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.midi.MetaMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ipas.AppConstants;

/** Loading a score (.mid or the program's .pmd) and muting its tracks by role. */
class MidiPlayerTest
{
  private static MidiPlayer player;

  @BeforeAll
  static void openPlayer() throws Exception
  {
    player = new MidiPlayer("data/" + AppConstants.SEQUENCER_CONFIG);
  }

  @BeforeEach
  void rolesOff()
  {
    // Playback is stopped and all roles are off, so each test starts from the same mutes.
    player.stopPlayback();
    player.setOption(MidiScore.RESULT_CURRENT, false);
    player.setOption(MidiScore.RESULT_LAST, false);
    player.setOption(MidiScore.RESULT_CLICK, false);
  }

  /**
   * Track 0 holds the tempo; 1 and 2 are parts (clarinet, trombone), 3 is the click track (the
   * woodblock program marks it) and 4, after it, the accompaniment.
   */
  static File writeScore(Path dir, String name) throws Exception
  {
    Sequence seq = new Sequence(Sequence.PPQ, 480);
    Track tempo = seq.createTrack();
    // The set-tempo meta event, which getTempo reads back as 120 bpm.
    tempo.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0));
    // The time-signature meta event, read back as 3 beats over 4.
    tempo.add(new MidiEvent(new MetaMessage(0x58, new byte[] {3, 2, 24, 8}, 4), 0));
    int[] programs = {71, 57, 115, 0};
    for (int p : programs)
    {
      Track t = seq.createTrack();
      t.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, p, 0), 0));
      t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
      // Each note lasts 1920 ticks, which is four quarters at 480.
      t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 1920));
    }
    File f = dir.resolve(name).toFile();
    // Type 1 keeps the five tracks apart in the file.
    MidiSystem.write(seq, 1, f);
    return f;
  }

  @Test
  void scoreTracksAreMutedByRole(@TempDir Path dir) throws Exception
  {
    MidiScore song = player.createSong(writeScore(dir, "song.mid").getPath(), MidiScore.MODE_PROGRAM);
    assertEquals(5, song.getTrackCount());
    assertEquals(120, song.getTempo());
    assertEquals(3, song.getBeatValue(0));
    assertEquals(4, song.getBeatKey(0));
    assertEquals("Bb Clarinet", song.getInstrumentNames()[0]);
    assertEquals("Trombone", song.getInstrumentNames()[1]);
    // Track 1, the first part, is the one the BENCHMARK role plays.
    song.setSelectedTrack(1);
    player.setSong(song);

    Sequencer seq = player.getSequencer();
    // Only the tempo track plays until a role is switched on.
    assertFalse(seq.getTrackMute(0));
    for (int i = 1; i <= 4; i++)
      assertTrue(seq.getTrackMute(i), "track " + i);

    player.setOption(MidiScore.RESULT_CURRENT, true);   // BENCHMARK: the selected part
    player.setOption(MidiScore.RESULT_LAST, true);      // ACCOMPANIMENT
    assertFalse(seq.getTrackMute(1));
    assertTrue(seq.getTrackMute(2));
    assertTrue(seq.getTrackMute(3));
    assertFalse(seq.getTrackMute(4));

    player.setOption(MidiScore.RESULT_CLICK, true);     // CLICKS
    // Switching ACCOMPANIMENT off mutes track 4 again, and the other roles keep their state.
    player.setOption(MidiScore.RESULT_LAST, false);
    assertFalse(seq.getTrackMute(3));
    assertTrue(seq.getTrackMute(4));
    assertTrue(player.isOption(MidiScore.RESULT_CLICK));
  }

  @Test
  void pmdScoreReadsLikeItsMidiFile(@TempDir Path dir) throws Exception
  {
    File mid = writeScore(dir, "part.mid");
    byte[] bytes = Files.readAllBytes(mid.toPath());
    // One changed header byte marks the copy as a .pmd; the rest is the same MIDI data.
    bytes[1] = 'P';
    File pmd = dir.resolve("part.pmd").toFile();
    Files.write(pmd.toPath(), bytes);
    assertTrue(MidiFileCrypt.isEncrypted(pmd.getPath()));
    assertFalse(MidiFileCrypt.isEncrypted(mid.getPath()));

    MidiScore song = player.createSong(pmd.getPath(), MidiScore.MODE_PROGRAM);
    assertEquals(5, song.getTrackCount());
    assertEquals(MidiScore.RESULT_CLICK, song.getTrackState(3));
    assertEquals(MidiScore.RESULT_LAST, song.getTrackState(4));
  }

  @Test
  void tempoFactorScalesTheTickRate(@TempDir Path dir) throws Exception
  {
    MidiScore song = player.createSong(writeScore(dir, "tempo.mid").getPath(), MidiScore.MODE_PROGRAM);
    player.setSong(song);
    // The tempo slider reaches the player through the song (PlaybackController.setTempo).
    song.setVolume(1.0f);
    double normal = player.getTickRate();
    song.setVolume(0.5f);
    assertEquals(0.5f, player.getSequencer().getTempoFactor());
    // A factor of 0.5 halves the rate to 0.48 ticks per millisecond.
    assertEquals(normal / 2, player.getTickRate(), 1e-9);
    // At 120 bpm and 480 ticks a quarter, 0.96 ticks pass each millisecond.
    assertEquals(0.96, normal, 1e-9);
  }

  @Test
  void waveSyncPlaysTheAccompanimentAndCountsItsMarks(@TempDir Path dir) throws Exception
  {
    File mid = writeScore(dir, "sync.mid");
    // 8-bit stereo at 8 kHz: channel 0 is the audio, channel 1 marks a sync event every 0.25 s.
    byte[] frames = new byte[2 * 8000];
    for (int i = 0; i < 8000; i++)
    {
      // Samples are unsigned and centred on 128, with a swing of 40.
      frames[2 * i] = (byte) (128 + 40 * Math.sin(i / 10.0));
      // Marks fall at frames 100, 2100, 4100 and 6100, which is 12.5, 262.5, 512.5 and 762.5 ms.
      frames[2 * i + 1] = (byte) (i % 2000 == 100 ? 1 : 0);
    }
    AudioFormat format = new AudioFormat(8000f, 8, 2, false, false);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(frames), format, 8000),
        AudioFileFormat.Type.WAVE, dir.resolve("sync.wvs").toFile());

    MidiScore song = player.createSong(mid.getPath(), MidiScore.MODE_PROGRAM);
    // The WaveSync file is found beside the score, under its name with the .wvs extension.
    assertEquals(dir.resolve("sync.wvs").toString(), song.getWaveFile());
    player.setSong(song);
    assertTrue(player.isReady());
    player.setOption(MidiScore.RESULT_LAST, true);
    assertTrue(player.isAccompanimentPlaying());
    // With the accompaniment coming from the WaveSync file, the MIDI accompaniment stays muted.
    assertTrue(player.getSequencer().getTrackMute(4));

    player.startPlayback();
    Thread.sleep(700);
    assertTrue(player.isWaveSyncPlaying());
    long marks = player.getTickPosition();
    // After 700 ms three marks have passed, or two if playback started late, and the tick position
    // counts them.
    assertTrue(marks >= 2 && marks <= 3, "marks " + marks);
    player.stopPlayback();
    // Gives the audio thread time to end before the checks.
    Thread.sleep(200);
    assertFalse(player.isWaveSyncPlaying());
    assertFalse(player.getSequencer().isRunning());
  }
}
