package R;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;

/** Played notes are captured into a MIDI track while recording, and only then. */
class EventTrackTest
{
  private static MidiEvent note(int command, int pitch, long tick) throws Exception
  {
    // With 480 ticks a quarter, ticks 480 and 960 start beats two and three.
    return new MidiEvent(new ShortMessage(command, 0, pitch, 90), tick);
  }

  @Test
  void capturesNotesOnlyWhileRecording() throws Exception
  {
    EventTrack recorder = new EventTrack();
    List<String> heard = new ArrayList<>();
    recorder.addListener(new TrackChangeListener()
    {
      @Override
      public void onStateChanged(TrackChange event)
      {
        heard.add("state " + event.getIndex());
      }

      @Override
      public void onEventChanged(TrackChange event)
      {
        heard.add("note " + event.getEvent().getTick());
      }
    });
    Track track = new Sequence(Sequence.PPQ, 480).createTrack();
    recorder.setTrack(track);

    // This note comes before startRecording, so it is dropped and no listener is called.
    recorder.addEvent(note(ShortMessage.NOTE_ON, 60, 0));
    recorder.startRecording();
    recorder.addEvent(note(ShortMessage.NOTE_ON, 62, 480));
    recorder.addEvent(note(ShortMessage.NOTE_OFF, 62, 960));
    recorder.stopRecording();
    recorder.addEvent(note(ShortMessage.NOTE_ON, 64, 1440));

    // Two notes plus the end-of-track event the track keeps.
    assertEquals(3, track.size());
    // Index 0 is the note at tick 480, since pitch 60 was never added.
    assertEquals(62, ((ShortMessage) track.get(0).getMessage()).getData1());
    // The index is 1 on start and 0 on stop, and only recorded notes are heard.
    assertEquals(List.of("state 1", "note 480", "note 960", "state 0"), heard);
  }
}
