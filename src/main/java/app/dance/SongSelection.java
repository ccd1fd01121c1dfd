package app.dance;

import app.AppPaths;
import app.PlaybackController;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.domain.Instrument2;
import app.util.FileUtil;
import fingering.NoteFingering;
import ipas.AppConstants;
import notation.render.SymbolFont;

import java.awt.Font;
import java.io.FileInputStream;
import java.util.Vector;

/**
 * Marks the currently selected song and notifies listeners
 * that they need to update themselves and re-adjust view.
 */
public class SongSelection
{
  private PlaybackController config;
  private SongList songList;
  private fingering.Instrument2 chart = null;
  private SymbolFont theme;
  private int selectedIndex = 0;

  // Notified whenever the selection changes
  private Vector listeners = new Vector();

  public SongSelection(PlaybackController config)
  {
    this.config = config;
    // The song list and theme are built once here; folder contents added later are not seen.
    songList = new SongList(config.getPathResolver().getInstrumentsDir());
    theme = new SymbolFont(config.getPathResolver().getNotationDir());
    loadFonts();
  }

  public SymbolFont getTheme()
  {
    return theme;
  }

  private void loadFonts()
  {
    String[] fontList = FileUtil.listFileNames(config.getPathResolver().getFontsDir());
    FileInputStream fin = null;

    // Each font is only created, not registered, so a file that fails is simply left out.
    for (int i = 0; i < fontList.length; i++)
    {
      try
      {
        fin = new FileInputStream(config.getPathResolver().getFontsDir() + fontList[i]);
        Font.createFont(Font.TRUETYPE_FONT, fin);
        fin.close();
      }
      catch (Exception err)
      {
        // Unreadable font files are skipped
      }
    }

  }

  /**
   * @return NoteFingering chart for step #
   */
  public NoteFingering getStep(int step)
  {
    return (chart == null) ? null : chart.getNote(step);
  }

  /**
   * @return song from songList currently selected, or an empty song when none is selected
   */
  public Instrument2 getSelectedSong()
  {
    // -1 means no selection and gives a fresh empty-named song, never null.
    if (selectedIndex == -1)
      return new Instrument2("");
    else
      return songList.getSong(selectedIndex);
  }

  /**
   * Specify currently selected song indirectly by its index within the SongList.
   * This method is invoked from selectByTitle() and select().
   *
   * In turn, this method calls notifyListeners() after its work is complete.
   */
  private void selectIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;

    // Load the step chart for the selected song, if one exists
    Instrument2 songBeingSelected = this.getSelectedSong();
    // The chart file name comes from the song name, so an empty song looks for a file named only
    // ".txt".
    String scoreFile = AppPaths.resolveFromWorkingDir(AppConstants.SCORE_DIR) + songBeingSelected.getName() + ".txt";

    if (FileUtil.fileExists(scoreFile))
    {
      // The chart gets this selection as a back reference.
      chart = new fingering.Instrument2(this, scoreFile);
    }
    else
    {
      chart = null;
    }

    // Listeners run after the chart is replaced, so they see the new chart.
    notifyListeners();
  }

  /**
   * Selects the song with the given title.
   */
  public void selectByTitle(String songName)
  {
    // An unknown title gives -1, which selectIndex treats as no selection.
    int f = songList.indexOfTitle(songName);

    selectIndex(f);
  }

  /**
   * Selects the given song; null clears the selection.
   */
  public void select(Instrument2 theSong)
  {
    if (theSong == null)
    {
      selectIndex(-1);
      return;
    }

    // A song not in the list gives index -1 and clears the selection.
    selectIndex(songList.getIndexOf(theSong));
  }

  public Instrument2 findSong(String songName)
  {
    return songList.findSong(songName);
  }

  public SongList getSongList()
  {
    return songList;
  }

  /**
   * Notifies listeners that the selection changed.
   */
  public void notifyListeners()
  {
    // One event is shared by every listener, called in the order they were added.
    ScriptEvent ev = ScriptEvent.ofView(this);
    for (int i = 0; i < listeners.size(); i++)
    {
      ((ScriptListener) listeners.elementAt(i)).onClose(ev);
    }
  }

  /**
   * Add a way to be notified of changes in what song is selected.
   */
  public void addListener(ScriptListener listener)
  {
    listeners.addElement(listener);
  }
}
