/*
 * Holds up to three alternative fingerings for one note: for each position, an optional picture
 * file name and a list of FingerLabels placed on that picture. The INI constructor reads the keys
 * Symbol1 to Symbol3 of a NOTE: section, parses each one into labels and registers the result with
 * the instrument. The number-only constructor makes a blank fingering with no labels. showOn later
 * moves one position's labels onto a ValvePanel and sets its picture, falling back to the
 * instrument's picture when the position names none.
 */
package fingering;

import app.util.IniFile;

import java.util.Vector;

/**
 * This class contains the specification for the fingering of a particular
 * note of a particular instrument.
 *
 */
public class NoteFingering
  {
  private Instrument2 instrument;                 // The instrument to which this fingering belongs
  private int         noteNumber;                 // The note number to which this fingering applies
  private String[]    symbols   = new String[3];
  private Vector[]    positions = new Vector[3];

  /**
   * The section name must have a five-character prefix such as NOTE: followed by the note number;
   * a non-numeric remainder throws NumberFormatException.
   */
  public NoteFingering(final Instrument2 i, final IniFile ini, final String s)
    {
    this.instrument = i;

    String s1 = s.substring(5);

    this.noteNumber = Integer.parseInt(s1);
    parsePositions(0, ini.getString(s, "Symbol1", ""));
    parsePositions(1, ini.getString(s, "Symbol2", ""));
    parsePositions(2, ini.getString(s, "Symbol3", ""));
    i.addNote(this);
    }

  public NoteFingering(final Instrument2 i, final int number)
    {
    this.instrument = i;

    this.noteNumber = number;

    for (int j = 0; j < 3; j++)
      {
      positions[j] = new Vector();
      }

    i.addNote(this);
    }

  /**
   * For a blank fingering all three lists are empty, so this test and hasThirdPosition both return
   * false.
   */
  public boolean hasSecondPosition()
    {
    if (positions[1].size() > 0)
      {
      return true;
      }

    return false;
    }

  public boolean hasThirdPosition()
    {
    if (positions[2].size() > 0)
      {
      return true;
      }

    return false;
    }

  /**
   * Parses a value of the form picture/x,y:mark;x,y:mark, where the picture part before the slash
   * is optional. For example, p.png/10,20:~5;40,20:1 gives the symbol p.png, a trumpetValve icon
   * centred at (10, 20) and a text label reading 1 centred at (40, 20).
   */
  private void parsePositions(final int which, final String s)
    {
    Vector v  = new Vector();
    // The appended semicolon ends the last entry, so the loop below reads it like the others.
    String s2 = s + ';';
    int    x  = s2.indexOf('/');

    if (x != -1)
      {
      symbols[which] = s2.substring(0, x);
      s2             = s2.substring(x + 1);
      }
    else
      {
      symbols[which] = null;
      }

    int start = 0;

    // The loop stops when no semicolon remains; a remainder that begins with a semicolon yields no
    // labels, because x is then zero.
    x = s2.indexOf(';');

    while (x > 0)
      {
      String s3 = s2.substring(start, x);
      int    y  = s3.indexOf(',');
      int    z  = s3.indexOf(':');
      // Each entry needs both a comma and a colon. The two coordinates are trimmed; the mark text
      // after the colon is not.
      int    x1 = Integer.parseInt(s3.substring(0, y).trim());
      int    y1 = Integer.parseInt(s3.substring(y + 1, z).trim());
      String t  = s3.substring(z + 1);
      FingerLabel label = null;

      // Codes are tested as prefixes in this order, so ~XX must come before ~X, or it would match
      // ~X and get led6. Any other text, including a tilde followed by an unlisted character,
      // becomes a text label.
      if (t.startsWith("~1"))
        {
        label = FingerLabel.createIcon(FingerLabel.led1);
        }
      else if (t.startsWith("~2"))
        {
        label = FingerLabel.createIcon(FingerLabel.led12);
        }
      else if (t.startsWith("~3"))
        {
        label = FingerLabel.createIcon(FingerLabel.led16);
        }
      else if (t.startsWith("~5"))
        {
        label = (FingerLabel.createIcon(FingerLabel.trumpetValve));
        }
      else if (t.startsWith("~6"))
        {
        label = (FingerLabel.createIcon(FingerLabel.sousaValve));
        }
      else if (t.startsWith("~7"))
        {
        label = (FingerLabel.createIcon(FingerLabel.led8Half));
        }
      else if (t.startsWith("~8"))
        {
        label = (FingerLabel.createIcon(FingerLabel.baritoneValve));
        }
      else if (t.startsWith("~9"))
        {
        label = (FingerLabel.createIcon(FingerLabel.euphoniumValve));
        }
      else if (t.startsWith("~A"))
        {
        label = (FingerLabel.createIcon(FingerLabel.ebHornButton));
        }
      else if (t.startsWith("~B"))
        {
        label = (FingerLabel.createIcon(FingerLabel.ebTubaButton1));
        }
      else if (t.startsWith("~C"))
        {
        label = (FingerLabel.createIcon(FingerLabel.ebTubaButton2));
        }
      else if (t.startsWith("~XX"))
        {
        label = (FingerLabel.createIcon(FingerLabel.led4));
        }
      else if (t.startsWith("~X"))
        {
        label = (FingerLabel.createIcon(FingerLabel.led6));
        }
      else
        {
        label = (FingerLabel.createText(t));
        }

      // The factory has already set the label's size, so this places its centre at (x1, y1).
      label.setLocation(x1, y1);
      v.add(label);
      start = x + 1;
      x     = s2.indexOf(';', start);
      }

    positions[which] = v;
    }

  /**
   * Removes the previous children, then adds this position's labels; a Swing component has only
   * one parent, so adding a label also takes it off any panel that showed it before. The position
   * index must be 0 to 2.
   */
  public void showOn(final ValvePanel pane, final int which)
    {
    pane.removeAll();

    Vector v = positions[which];

    if (v != null)
      {
      for (int i = 0; i < v.size(); i++)
        {
        pane.add((FingerLabel) (v.elementAt(i)));
        }
      }

    pane.setIconFile(getSymbol(which));
    pane.repaint();
    }

  public int getNoteNumber()
    {
    return this.noteNumber;
    }

  public app.domain.Instrument2 getClef()
    {
    return instrument.getClef();
    }

  public String getSymbol(final int number)
    {
    // A position without its own picture uses the instrument's picture.
    return ((symbols[number] == null) ? instrument.getPicture() : symbols[number]);
    }
  }
