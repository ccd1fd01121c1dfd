package app.dance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import app.domain.Clef;
import app.domain.Instrument2;
import app.domain.NoteNames;

/** The instruments to choose from are read from the shipped definition files. */
class SongListTest
{
  @Test
  void instrumentsAreListedByLevelAndFoundByName()
  {
    SongList list = new SongList("data/lib/instruments/");
    // The count and order come from the definition files under data/lib/instruments/.
    assertEquals(2, list.getSize());
    assertEquals("Flute", list.getSong(0).getName());
    assertEquals("Trumpet", list.getSong(1).getName());

    // The lookup ignores case, so "TRUMPET" finds the trumpet. A name with no file gives null.
    Instrument2 trumpet = list.findSong("TRUMPET");
    assertEquals(Instrument2.KEY_BB, trumpet.getKey());
    assertEquals("Treble", trumpet.getClef());
    assertEquals("Locate microphone in front of the bell", trumpet.getLocationHelp());
    assertNull(list.findSong("Oboe"));

    // Concert Bb is a written C on the trumpet, and the staff reads the treble clef.
    assertEquals("C", new NoteNames(trumpet).nameOf(70));
    assertEquals(Clef.TREBLE, Clef.clefIndexOf(trumpet.getClef()));
  }
}
