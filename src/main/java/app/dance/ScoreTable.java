/*
 * Hashtable whose values are "hits:possible" strings. The methods parse every value and sum or
 * count its two parts, and keys are never read.
 */
package app.dance;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hashtable of "hits:possible" score strings, with totals.
 */
public class ScoreTable
    extends Hashtable
{
  public ScoreTable()
  {}

  public int totalHits()
  {
    int cursor = 0;
    Enumeration iterator = elements();
    int hits = 0;

    while (iterator.hasMoreElements())
    {
      String score;
      score = (String) iterator.nextElement();
      cursor = score.indexOf(':');
      // The part before the first colon is the hit count, so "3:5" gives 3.
      hits += Integer.parseInt(score.substring(0, cursor));
    }

    return hits;
  }

  public int countHitSongs()
  {
    int cursor = 0;
    Enumeration iterator = elements();
    int songs = 0;

    while (iterator.hasMoreElements())
    {
      String score;
      score = (String) iterator.nextElement();
      cursor = score.indexOf(':');

      // Counts entries with at least one hit, so "0:5" is skipped.
      if (Integer.parseInt(score.substring(0, cursor)) > 0)
      {
        songs++;
      }
    }

    return songs;
  }

  public int totalPossible()
  {
    Enumeration score = elements();
    int possible = 0;
    int cursor = 0;

    while (score.hasMoreElements())
    {
      String entry = (String) score.nextElement();
      cursor = entry.indexOf(':');
      // The part after the colon, so "3:5" gives 5.
      possible += Integer.parseInt(entry.substring(cursor + 1));
    }

    return possible;
  }

  public int entryCount()
  {
    return size();
  }

  public int getPercent()
  {
    // Integer division truncates: 2 hits of 3 possible gives 200 / 3 = 66. The total possible must
    // be nonzero.
    return this.totalHits() * 100 / this.totalPossible();
  }

}
