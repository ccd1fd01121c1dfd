package R;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.junit.jupiter.api.Test;

/** Sound effects are played by name from the shipped lib/effects/soundBank.txt. */
class SoundBankTest
{
  /**
   * getSourceLines lists only open lines, so the difference between before and after is the line
   * that playSound opened.
   */
  private static List<Line> speakerLines()
  {
    List<Line> lines = new ArrayList<>();
    for (Mixer.Info info : AudioSystem.getMixerInfo())
      lines.addAll(Arrays.asList(AudioSystem.getMixer(info).getSourceLines()));
    return lines;
  }

  @Test
  void namedEffectOpensTheSpeakerWithItsSoundFile() throws Exception
  {
    List<Line> before = speakerLines();
    // mouse_click is expected to name click.wav in the shipped bank.
    new SoundBank("data/lib/effects/").playSound("mouse_click");
    List<Line> opened = speakerLines();
    opened.removeAll(before);
    assertEquals(1, opened.size());
    AudioFormat click = AudioSystem.getAudioFileFormat(new File("data/lib/effects/click.wav")).getFormat();
    // Compared as text, because AudioFormat has no equals of its own.
    assertEquals(click.toString(), ((DataLine) opened.get(0)).getFormat().toString());
  }
}
