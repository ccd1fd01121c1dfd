/*
 * Keeps result lists keyed by id string, each a Vector of ResultEntry, loaded either by scanning a
 * FileIndex or by reading a saved ini file. rebuild clears the table, parses each .scr record,
 * keeps the higher score per id and position, sorts each list by descending score, trims it and
 * saves it. readFromFile restores the lists and accepts them only if the stored "Key" matches the
 * entries read. The query methods read these lists in their sorted order; getEntries creates an
 * empty list for any unknown id, and every lookup goes through it.
 */
package app.ranking;

import app.model.FileIndex;
import app.model.FileRecord;
import app.util.FileUtil;
import app.util.IniFile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResultsTable  extends Hashtable
{
  public static String FILE_EXTENSION = ".scr";
  private long lastUpdated;
  private String dirPath;
  private String iniPath;
  /**
   * Holds the source paths of entries that lost a duplicate check during the last rebuild.
   */
  private Vector downloadedKeys;

  public ResultsTable(String path, String s1)
  {
    lastUpdated = 0L;
    downloadedKeys = new Vector();
    dirPath = path;
    iniPath = s1;
  }

  String findMasterValue(String s, short index)
  {
    File file = new File(dirPath);
    String[] names = file.list();
    // File.list returns null when dirPath is not a readable directory, and this gives an empty
    // name.
    if (names == null)
    {
      return "";
    }
    for (int i = 0; i < names.length; i++)
    {
      // Only subdirectories whose names start with "+" are searched.
      if (!names[i].startsWith("+"))
      {
        continue;
      }
      String s1 = (new StringBuilder(String.valueOf(dirPath))).append("/").append(names[i]).append("/masterCastList.ini").toString();
      IniFile inifile = new IniFile(s1);
      // The first directory whose FILES section lists the id wins; the order depends on File.list,
      // which has no set order.
      if (inifile.getString("FILES", s, null) != null)
      {
        return inifile.getString((new StringBuilder(":")).append(s).toString(), (new StringBuilder(String.valueOf(
            index))).toString(), "");
      }
    }
    return "";
  }

  String findMasterValue(long l, short index)
  {
    // The id is looked up as a decimal string, even though file names carry it in base 35.
    String s = Long.toString(l);
    return findMasterValue(s, index);
  }

  /**
   * Exchange sort into descending score: [3, 9, 5] becomes [9, 3, 5] and then [9, 5, 3]; equal
   * scores may change places.
   */
  private void sortByScore(Vector vector)
  {
    int i = vector.size();
    for (int j = 0; j < i; j++)
    {
      for (int k = j + 1; k < i; k++)
      {
        if (((ResultEntry)vector.elementAt(j)).getScore() < ((ResultEntry)vector.elementAt(k)).getScore())
        {
          Object obj = vector.elementAt(j);
          vector.setElementAt(vector.elementAt(k), j);
          vector.setElementAt(obj, k);
        }
      }
    }
  }

  private void sortAll()
  {
    String s;
    for (Enumeration enumeration = keys(); enumeration.hasMoreElements();)
    {
      s = (String)enumeration.nextElement();
      Vector vector = (Vector)get(s);
      sortByScore(vector);
    }

  }

  private void trimToCount(int i)
  {
    String s;
    for (Enumeration enumeration = keys(); enumeration.hasMoreElements();)
    {
      s = (String)enumeration.nextElement();
      Vector vector = (Vector)get(s);
      if (vector.size() > i)
      {
        // Runs after sortAll in rebuild, so only the i highest scores per id remain.
        vector.setSize(i);
      }
    }

  }

  public long getLastUpdated()
  {
    return lastUpdated;
  }

  public Vector getEntries(String s)
  {
    Vector vector;
    // On a miss an empty list is stored, so even read-only queries add keys to the table.
    if ((vector = (Vector)get(s)) == null)
    {
      vector = new Vector();
      put(s, vector);
    }
    return vector;
  }

  public Vector getEntries(long l)
  {
    String s = Long.toString(l);
    return getEntries(s);
  }

  public String[] getDownloadedKeys()
  {
    String[] keys = new String[downloadedKeys.size()];
    downloadedKeys.copyInto(keys);
    return keys;
  }

  public ResultEntry getEntry(long l, int i)
  {
    String s = Long.toString(l);
    return getEntry(s, i);
  }

  /**
   * Returns the first entry at position i, or null; ids with no entries gain an empty list.
   */
  public ResultEntry getEntry(String s, int i)
  {
    Vector vector = getEntries(s);
    for (int j = 0; j < vector.size(); j++)
    {
      ResultEntry resultentry;
      if ((resultentry = (ResultEntry)vector.elementAt(j)).getPosition() == i)
      {
        return resultentry;
      }
    }

    return null;
  }

  /**
   * Reads only files with the .scr extension. When an id and position are already taken, the
   * higher score is kept and the lower entry's source path is recorded in downloadedKeys.
   */
  public void rebuild(FileIndex fileindex, int i)
  {
    // Clears the discarded paths and the table before scanning, so the result reflects only this
    // index.
    downloadedKeys.removeAllElements();
    lastUpdated = System.currentTimeMillis();
    clear();
    for (int j = 0; j < fileindex.size(); j++)
    {
      FileRecord filerecord = fileindex.getEntry(j);
      if (FileUtil.hasExtension(filerecord.getFileName(), FILE_EXTENSION))
      {
        // The constructor parses the file name; a name without the dot-separated fields throws and
        // stops the rebuild with the table partly filled.
        ResultEntry resultentry = new ResultEntry(this, filerecord);
        ResultEntry existing = getEntry(resultentry.getId(), resultentry.getPosition());
        if (existing != null)
        {
          if (existing.getScore() < resultentry.getScore())
          {
            Vector vector = getEntries(resultentry.getId());
            // The replacement takes the old entry's slot in the list.
            vector.setElementAt(resultentry, vector.indexOf(existing));
          }
          // On equal scores the existing entry stays and the new file's path is recorded: existing
          // 40 and new 40 records the new one.
          downloadedKeys.add((existing.getScore() < resultentry.getScore() ? existing : resultentry).getSourcePath());
        } else
        {
          getEntries(resultentry.getId()).add(resultentry);
        }
      }
    }

    // Sorting must come before trimming so the trim drops the lowest scores, and saving comes last
    // so the file holds the trimmed lists.
    sortAll();
    trimToCount(i);
    writeToFile();
  }

  public ResultEntry[] getActiveEntries(String s)
  {
    Vector vector = getEntries(s);
    Vector vector1 = new Vector();
    for (int i = 0; i < vector.size(); i++)
    {
      ResultEntry resultentry;
      // Returns only the entries flagged unranked, that is, with a position of 0x7fff or more.
      if ((resultentry = (ResultEntry)vector.elementAt(i)).isUnranked())
      {
        vector1.addElement(resultentry);
      }
    }

    ResultEntry[] result = new ResultEntry[vector1.size()];
    vector1.copyInto(result);
    return result;
  }

  public void writeToFile()
  {
    try
    {
      IniFile inifile = new IniFile(iniPath);
      inifile.clearAll();
      long l = 0L;
      String s;
      for (Enumeration enumeration = keys(); enumeration.hasMoreElements();)
      {
        String s1 = (String)enumeration.nextElement();
        // Each id becomes a section ":" + id, with one key per position and the value
        // "score:name:group".
        s = (new StringBuilder(":")).append(s1).toString();
        Vector vector1 = (Vector)get(s1);
        for (int i = 0; i < vector1.size(); i++)
        {
          ResultEntry resultentry = (ResultEntry)vector1.elementAt(i);
          if (resultentry.getName() != null)
          {
            // A null group is appended as the text "null", which ResultEntry later treats as no
            // group.
            inifile.setString(s, resultentry.getPositionText(), (new StringBuilder(String.valueOf(
                resultentry.getScore()))).append(":").append(resultentry.getName()).append(":").append(resultentry.getGroup()).toString());
          } else
          {
            inifile.setString(s, resultentry.getPositionText(), (new StringBuilder(String.valueOf(
                resultentry.getScore()))).append(":(no name):(no group)").toString());
          }
          // The checksum adds position plus score for every entry, named or not, matching what
          // readFromFile subtracts.
          l += resultentry.getTotal();
        }

      }

      inifile.setLong("Download", "Time", lastUpdated);
      inifile.setLong("Download", "Key", l);
      inifile.save();
    }
    catch (IOException ioexception)
    {
      // Write errors are only printed, so callers cannot tell the save failed.
      ioexception.printStackTrace();
    }
  }

  public boolean readFromFile()
  {
    long l = 0L;
    try
    {
      // The table is cleared first, so a failed read leaves it empty.
      clear();
      IniFile inifile = new IniFile(iniPath);
      lastUpdated = inifile.getLong("Download", "Time", 0L);
      String sections[] = inifile.getSections();
      // The stored key must equal the sum of all entry totals
      l = inifile.getLong("Download", "Key", 0L);
      for (int i = 0; i < sections.length; i++)
      {
        String s = sections[i];
        if (!s.startsWith(":"))
        {
          continue;
        }
        String s1 = s.substring(1);
        // A section name that is not a decimal number ends the read through the catch below.
        long l1 = Long.parseLong(s1);
        String[] keys = inifile.getKeys(s);
        for (int j = 0; j < keys.length; j++)
        {
          String s2 = keys[j];
          String s3 = inifile.getString(s, s2, ":");
          String s5 = "";
          String s6 = "";
          int k = Integer.parseInt(s2);
          int i1 = 0;
          int j1;
          // A value needs two colons to be split; otherwise the score stays 0 and the name and
          // group stay "". For example, "12:Ann:null" gives score 12, name "Ann" and group "null".
          if ((j1 = s3.indexOf(":")) != -1)
          {
            int l2;
            if ((l2 = s3.indexOf(":", j1 + 1)) != -1)
            {
              i1 = Integer.parseInt(s3.substring(0, j1));
              s5 = s3.substring(j1 + 1, l2);
              s6 = s3.substring(l2 + 1);
            }
          }
          ResultEntry resultentry;
          Vector vector;
          (vector = getEntries(s1)).add(resultentry = new ResultEntry(this, s5, s6, k, l1, i1));
          // Each entry's total is taken off the stored key, so the key ends at 0 only if the sums
          // match exactly.
          l -= resultentry.getTotal();
        }

      }

    }
    catch (NumberFormatException numberformatexception)
    {
      // -1 forces the mismatch branch, so a parse error also clears the table and returns false.
      l = -1L;
    }
    if (l != 0L)
    {
      clear();
      return false;
    } else
    {
      sortAll();
      return true;
    }
  }

  /**
   * Returns the score, not the place, of the first entry whose name matches ignoring case, or -1
   * if none does.
   */
  public int findRank(String s, String s1)
  {
    Vector vector = getEntries(s);
    for (int i = 0; i < vector.size(); i++)
    {
      ResultEntry resultentry;
      if ((resultentry = (ResultEntry)vector.elementAt(i)).getName() != null && resultentry.getName().equalsIgnoreCase(s1))
      {
        return resultentry.getScore();
      }
    }

    return -1;
  }

  public ResultEntry getBest(String s)
  {
    ResultEntry resultentry = null;
    int j = 0;
    Vector vector = getEntries(s);
    for (int i = 0; i < vector.size(); i++)
    {
      ResultEntry resultentry1;
      // Only scores above 0 count and the first of equal scores is kept; if every score is 0 or
      // less the result is null.
      if ((resultentry1 = (ResultEntry)vector.elementAt(i)).getScore() > j)
      {
        resultentry = resultentry1;
        j = resultentry1.getScore();
      }
    }

    return resultentry;
  }

  public int countEntries(String s)
  {
    Vector vector;
    return (vector = getEntries(s)) == null ? 0 : vector.size();
  }

  public boolean isBest(String s, String s1)
  {
    ResultEntry resultentry;
    if ((resultentry = getBest(s)) == null)
    {
      return false;
    } else
    {
      return resultentry.getName() != null && resultentry.getName().equalsIgnoreCase(s1);
    }
  }

  /**
   * Walks the list in its descending-score order. It returns -1 if an entry's position, written in
   * base 35, equals s1 ignoring case. Otherwise it returns the 1-based slot of the first lower
   * score: scores [50, 30, 10] with i = 35 give 2. If no score is lower, it returns -1.
   */
  public int findPositionOf(String s, String s1, int i)
  {
    Vector vector = getEntries(s);
    for (int j = 0; j < vector.size(); j++)
    {
      ResultEntry resultentry;
      if (Integer.toString((resultentry = (ResultEntry)vector.elementAt(j)).getPosition(), 35).equalsIgnoreCase(s1))
      {
        return -1;
      }
      if (resultentry.getScore() < i)
      {
        return j + 1;
      }
    }

    return -1;
  }
}
