package audio.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.audio.Record;
import app.domain.InputLine;
import app.domain.InputLineManager;
import app.domain.NoteNames;
import app.domain.PitchAnalyzer;
import app.domain.PitchHistory;
import app.message.Message;
import app.message.MessageListener;
import app.message.Payload;
import app.message.PayloadListener;
import ipas.AppConstants;

/** The microphone (a sine WAV behind the stand-in sound device) is captured and its pitch named. */
class AudioCaptureTest
{
  @Test
  void sungToneBecomesANamedPitch(@TempDir Path dir) throws Exception
  {
    // Two seconds of E4 (329.63 Hz), 16-bit mono.
    int rate = 44100;
    // Two seconds of 44100 frames at two bytes per 16-bit sample is 176400 bytes. The loop fills
    // pcm.length / 2 = 88200 samples.
    byte[] pcm = new byte[2 * rate * 2];
    for (int i = 0; i < pcm.length / 2; i++)
    {
      // An amplitude of 6000 out of a 32767 full scale, about 18%, keeps the sine well clear of
      // clipping when it is cast to short.
      short s = (short) (6000 * Math.sin(2 * Math.PI * 329.63 * i / rate));
      // The low byte goes first because the format below is little-endian (its last argument is
      // false).
      pcm[2 * i] = (byte) s;
      pcm[2 * i + 1] = (byte) (s >> 8);
    }
    AudioFormat wavFormat = new AudioFormat(rate, 16, 1, true, false);
    Path mic = dir.resolve("mic.wav");
    // The length is given in frames, and each mono 16-bit frame is two bytes, so it is pcm.length
    // / 2.
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), wavFormat, pcm.length / 2),
        AudioFileFormat.Type.WAVE, mic.toFile());
    // The property is cleared in the finally block so the file does not reach later tests in the
    // same JVM.
    System.setProperty("stub.sound.mic", mic.toString());

    String config = "data/" + AppConstants.AUDIO_CONFIG;
    AudioCapture capture = new AudioCapture(config);
    PitchDetector detector = new PitchDetector(config);
    BlockingQueue<Record> pitches = new LinkedBlockingQueue<>();
    detector.addListener(new PayloadListener()
    {
      @Override
      public void onSample(Payload sample)
      {
        pitches.add(sample.getSample());
      }
    });
    capture.addListener(new MessageListener()
    {
      @Override
      public void onReceive(Message message)
      {
        detector.queuePacket(message.getAudio());
      }
    });

    InputLine line = new InputLineManager(capture.getFormat()).getFirstLine();
    assertNotNull(line, "no microphone line");
    detector.start();
    capture.openLine(line);
    capture.start();
    try
    {
      PitchAnalyzer analyzer = new PitchAnalyzer();
      PitchHistory history = new PitchHistory(AppConstants.PITCH_HISTORY_SIZE, analyzer);
      for (int i = 0; i < AppConstants.PITCH_HISTORY_SIZE; i++)
      {
        // Each poll waits at most 5 seconds, so a stalled capture or detector fails the test
        // instead of hanging it.
        Record r = pitches.poll(5, TimeUnit.SECONDS);
        assertNotNull(r, "no pitch from the microphone");
        history.add(r.getValue());
      }
      double hz = history.modeAverage();
      // A tolerance of 1.5 Hz is about 0.5% of 329.63 Hz.
      assertEquals(329.63, hz, 1.5);
      assertEquals("E", new NoteNames().nameOf(analyzer.classify(hz)));
      assertTrue(capture.isRunning());
    }
    finally
    {
      // Capture stops and its line closes before the detector is aborted, so no packet is queued
      // to a stopped detector.
      capture.stop();
      capture.closeLine();
      detector.abort();
      System.clearProperty("stub.sound.mic");
    }
  }
}
