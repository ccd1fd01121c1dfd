/*
 * Holds one scored result parsed from a file name, or given field by field, and keeps a
 * fixed-width text line for display. The name is fetched from its ResultsTable when the position
 * is below 0x7fff; update rebuilds the line whenever any field changes.
 */
package app.ranking;

import app.model.FileRecord;

public class ResultEntry
{
  /**
   * 0x5265c00 is 86,400,000, the number of milliseconds in a day.
   */
  public static long DAY_MILLIS = 0x5265c00L;
  private String name;
  private String group;
  private int position;
  private int score;
  private long id;
  private ResultsTable table;
  private boolean unranked;
  private String displayLine;
  private FileRecord source;

  public ResultEntry(ResultsTable resultstable)
  {
    source = null;
    name = "?";
    unranked = false;
    group = null;
    table = resultstable;
  }

  public ResultEntry(ResultsTable resultstable, FileRecord filerecord)
  {
    this(resultstable);
    loadFrom(filerecord);
  }

  public ResultEntry(ResultsTable resultstable, String s, String s1, int i, long l, int j)
  {
    this(resultstable);
    group = s1;
    update(s, i, l, j);
  }

  /**
   * Reads the first dot-separated field in base 35: for "a.2.10.scr" this is "a", giving 10; a
   * name with no dot throws.
   */
  public static long parseId(String s)
  {
    int i = s.indexOf('.');
    String s1 = s.substring(0, i);
    return Long.parseLong(s1, 35);
  }

  public static int parseSubId(String s)
  {
    int i = s.indexOf('.');
    int j = s.indexOf('.', i + 1);
    String s1 = s.substring(i + 1, j);
    return Integer.parseInt(s1, 35);
  }

  /**
   * Reads the third field, so the name needs a dot after it: "a.2.10.scr" gives "10" in base 35,
   * which is 35.
   */
  public static int parseExtra(String s)
  {
    int i = s.indexOf('.');
    int j = s.indexOf('.', i + 1);
    int k = s.indexOf('.', j + 1);
    String s1 = s.substring(j + 1, k);
    return Integer.parseInt(s1, 35);
  }

  private void loadFrom(FileRecord filerecord)
  {
    source = filerecord;
    String filename = filerecord.getFileName();
    long l = parseId(filename);
    int i = parseSubId(filename);
    int j = parseExtra(filename);
    String s = null;
    // A position of 0x7fff (32767) or more skips the lookup, so the name stays null and the line
    // shows "Competitor".
    if (i < 0x7fff)
    {
      s = table.findMasterValue(l, (short) i);
    }
    update(s, i, l, j);
  }

  public void update(String s, int i, long l, int j)
  {
    name = s;
    position = i;
    id = l;
    score = j;
    // Unranked is derived only from the position, using the same 0x7fff limit as loadFrom.
    unranked = i >= 0x7fff;
    StringBuffer stringbuffer = new StringBuffer("  ");
    int k;
    if (s != null)
    {
      // The name is cut or padded to exactly 15 characters so columns line up.
      for (k = 0; k < 15; k++)
      {
        if (k < s.length())
        {
          stringbuffer.append(s.charAt(k));
        } else
        {
          stringbuffer.append(" ");
        }
      }

    } else
    {
      stringbuffer.append("Competitor     ");
    }
    // A group stored as the text "null", which writeToFile produces for a null group, is handled
    // like a real null.
    if (group == null)
    {
      for (k = 0; k < 13; k++)
      {
        stringbuffer.insert(0, " ");
      }

    } else
      if (group.equalsIgnoreCase("null"))
      {
        for (k = 0; k < 13; k++)
        {
          stringbuffer.insert(0, " ");
        }

      }
    if (unranked && group != null)
    {
      // The group is shown only for unranked entries, cut or padded to 25 characters.
      for (k = 0; k < 25; k++)
      {
        if (k < group.length())
        {
          stringbuffer.append(group.charAt(k));
        } else
        {
          stringbuffer.append(" ");
        }
      }

    }
    String s1;
    // Left-pads the score to 4 characters: 7 becomes "   7"; longer scores are kept whole.
    for (s1 = (new StringBuilder(String.valueOf(j))).toString(), k = 0; k < 4; k++)
      if (s1.length() < 4)
      {
        s1 = (new StringBuilder(" ")).append(s1).toString();
      }

    stringbuffer.append(s1);
    displayLine = stringbuffer.toString();
  }

  public void updateGroup(String s, String s1, String s2)
  {
    group = s1;
    update(s, position, id, score);
  }

  public String getPositionText()
  {
    return Integer.toString(position);
  }

  /**
   * This sum feeds the checksum that ResultsTable writes and checks.
   */
  public int getTotal()
  {
    return position + score;
  }

  public int getScore()
  {
    return score;
  }

  public int getPosition()
  {
    return position;
  }

  public String getName()
  {
    return name;
  }

  public long getId()
  {
    return id;
  }

  public boolean isUnranked()
  {
    return unranked;
  }

  public String getSourcePath()
  {
    return source == null ? null : source.getFileName();
  }

  public String getGroup()
  {
    return group;
  }

  @Override
  public String toString()
  {
    return displayLine;
  }
}
