/*
 * Combo box model of songs loaded from a folder's song-extension files, then sorted by the level
 * returned by getList(), with lookups by index and by case-insensitive title.
 */
package app.dance;

import app.domain.Instrument2;
import app.util.FileUtil;
import ipas.AppConstants;

import java.net.URL;

import javax.swing.DefaultComboBoxModel;

public class SongList
    extends DefaultComboBoxModel
{
  public SongList()
  {
  }

  public SongList(String dir)
  {
    loadFolder(dir);
    sortByLevel();
  }

  private void loadFolder(String dir)
  {
    // One try covers the whole loop, so the first file that fails stops loading, keeping only the
    // songs added before it.
    try
    {
      String[] files;
      files = FileUtil.listFileNames(dir);

      for (int f = 0; f < files.length; f++)
      {
        if (FileUtil.hasExtension(files[f], AppConstants.SONG_EXTENSION))
        {
          Instrument2 song;
          // The URL is built by plain concatenation, so dir must end with a separator.
          song = new Instrument2(new URL("file:" + dir + files[f]));
          addElement(song);    
        }
      }
    }
    catch (Exception err)
    {
      err.printStackTrace();
    }
  }

  /**
   * Sort songs by level, ascending
   */
  private void sortByLevel()
  {
    int size = getSize();
    Instrument2 lowerSong = null;
    Instrument2 higherSong = null;
    int lowerLevel = 0;
    int higherLevel = 0;

    // Exchange sort: each pass over j leaves the lowest level at i. For levels [3, 1, 2], pass 0
    // swaps to [1, 3, 2] and pass 1 to [1, 2, 3].
    for (int i = 0; i < size; i++)
    {
      lowerLevel = getSong(i).getList();

      for (int j = i + 1; j < size; j++)
      {
        higherLevel = getSong(j).getList();

        if (higherLevel < lowerLevel)
        {
          lowerSong = getSong(i);
          higherSong = getSong(j);
          // Removing and then inserting at i keeps the size unchanged, so index j still names the
          // other song when it is replaced.
          removeElementAt(i);
          insertElementAt(higherSong, i);
          removeElementAt(j);
          insertElementAt(lowerSong, j);
          lowerLevel = higherLevel;
        }
      }
    }

  }/* sortByLevel() */

  public Instrument2 getSong(int f)
  {
    // -1 is the not-found index from indexOfTitle, so findSong returns null for an unknown title.
    if (f < 0)
      return null;
    else
      return (Instrument2) getElementAt(f);
  }

  public int indexOfTitle(String songName)
  {
    int size = getSize();

    for (int i = 0; i < size; i++)
    {
      // The first case-insensitive match wins.
      if (this.getSong(i).getName().compareToIgnoreCase(songName) == 0)
        return i;
    }
    return -1;
  }

  /**
   * @return Instrument2 object with specfied name or null
   */
  public Instrument2 findSong(String theName)
  {
    return getSong(indexOfTitle(theName));
  }
}
