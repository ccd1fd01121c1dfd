/*
 * Loads one instrument's fingerings from an INI file. The Instrument section supplies a name,
 * which is looked up through the song selection as the clef entry, and a default picture. Each
 * section whose name starts with NOTE: becomes a NoteFingering that stores itself in a 128-slot
 * table indexed by note number, so note numbers must lie from 0 to 127. Afterwards, every picture
 * the notes name is loaded into an icon cache keyed by file name.
 */
package fingering;

import app.dance.SongSelection;
import app.util.IniFile;
import ipas.AppConstants;

import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * This class stores the specification for the fingering for all notes for a
 * single instrument.
 *
 */
public class Instrument2
  {
  public app.domain.Instrument2 clef  = null;
  private String      picture = "";
  private NoteFingering[] notes   = new NoteFingering[128];
  private Hashtable   icons   = new Hashtable();

  /**
   * The Picture key falls back to an empty string. Notes must load before icons, because loadIcons
   * reads each note's symbols.
   */
  public Instrument2(final SongSelection ss, final IniFile ini)
    {
    this.clef = ss.findSong(ini.getString("Instrument", "Name", null));
    this.picture = ini.getString("Instrument", "Picture", this.picture);
    loadNotes(ini);
    loadIcons();
    }

  public Instrument2(final SongSelection ss, final String sss)
    {
    this(ss, new IniFile(sss));
    }

  /**
   * A section such as NOTE:60 becomes the fingering for note 60; the prefix test ignores case.
   */
  private void loadNotes(final IniFile ini)
    {
    String[]          lines = ini.getSections();

    for (int i = 0; i < lines.length; i++)
      {
      if (lines[i].toUpperCase().startsWith("NOTE:"))
        {
        // the new fingering registers itself with this instrument
        new NoteFingering(this, ini, lines[i]);
        }
      }
    }

  /**
   * Loads each distinct file name once, checking the key before loading. Because getNote creates
   * and registers a blank fingering for each empty slot, this loop leaves all 128 slots filled.
   */
  private void loadIcons()
    {
    ImageIcon i = null;

    if ((this.picture != null) && (icons.containsKey(this.picture) == false))
      {
      i = new ImageIcon(AppConstants.session + this.picture);

      if (i != null)
        {
        icons.put(this.picture, i);
        }
      }

    for (int j = 0; j < notes.length; j++)
      {
      NoteFingering n = getNote(j);

      if (n != null)
        {
        for (int k = 0; k < 3; k++)
          {
          String s = n.getSymbol(k);

          if ((s != null) && (icons.containsKey(s) == false))
            {
            i = new ImageIcon(AppConstants.session + s);

            if (i != null)
              {
              icons.put(s, i);
              }
            }
          }
        }
      }
    }

  /**
   * Stores the fingering under its own note number, replacing any earlier fingering with the same
   * number; numbers outside 0 to 127 throw.
   */
  public void addNote(final NoteFingering n)
    {
    notes[n.getNoteNumber()] = n;
    }

  public String getPicture()
    {
    return this.picture;
    }

  /**
   * A negative number gives null. An empty slot gets a new blank fingering, which registers
   * itself, so later calls return that same object.
   */
  public NoteFingering getNote(final int i)
    {
    if (i < 0)
      {
      return null;
      }

    if (notes[i] == null)
      {
      return new NoteFingering(this, i);
      }

    return notes[i];
    }

  public app.domain.Instrument2 getClef()
    {
    return this.clef;
    }
  }
