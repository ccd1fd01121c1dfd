package R;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.BeforeAll;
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

  /**
   * Track 0 holds the tempo; 1 and 2 are parts (clarinet, trombone), 3 is the click track (the
   * woodblock program marks it) and 4, after it, the accompaniment.
   */
  static File writeScore(Path dir, String name) throws Exception
  {
    Sequence seq = new Sequence(Sequence.PPQ, 480);
    Track tempo = seq.createTrack();
    tempo.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0));
    tempo.add(new MidiEvent(new MetaMessage(0x58, new byte[] {3, 2, 24, 8}, 4), 0));
    int[] programs = {71, 57, 115, 0};
    for (int p : programs)
    {
      Track t = seq.createTrack();
      t.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, p, 0), 0));
      t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
      t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 1920));
    }
    File f = dir.resolve(name).toFile();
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
    player.setTempoFactor(1.0f);
    double normal = player.getTickRate();
    player.setTempoFactor(0.5f);
    assertEquals(normal / 2, player.getTickRate(), 1e-9);
    // At 120 bpm and 480 ticks a quarter, 0.96 ticks pass each millisecond.
    assertEquals(0.96, normal, 1e-9);
  }
}
