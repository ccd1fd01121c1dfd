/*
 * Builds a figurine set from one folder: the default figurine first, then every titled figurine
 * file, then it applies the default to each figurine and maps symbol characters to figurines.
 * startLoading builds textures on a background thread and reports progress through DrillFile
 * listener notifications. The state field tracks the load cycle; a stop that arrives during a load
 * only records the request, and run completes the stop once every figurine is loaded. Lookups by
 * title and by character fall back to the default figurine.
 */
package figurine;

import app.drill.DrillFile;
import app.util.FileUtil;

import java.awt.Color;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Reference
    implements Runnable
{
    // 0 idle, 1 loading, 2 loaded, 3 stopping, 4 stopped, 5 stop requested while loading
    private int state;
    private DrillFile listener;
    private Frame frame;
    private Thread loader;
    private String path;
    private final Hashtable figurines = new Hashtable();
    private final Hashtable figurinesByName = new Hashtable();
    private final Vector figurineList = new Vector();
    public static String INI_FILE = "figurineSet.ini";
    private Color defaultColor;
    private String options[];
    private final Figurine figurineByChar[] = new Figurine[255];

    public Reference(Frame frame, String path, Color defaultColor, String options[], DrillFile listener)
    {
        state = 0;
        this.listener = null;
        loader = null;
        this.options = null;
        this.frame = frame;
        this.listener = listener;
        this.path = path;
        this.defaultColor = defaultColor;
        this.options = options;
        loadFiles();
    }

    public Reference(Frame frame, String path, DrillFile listener)
    {
        this(frame, path, null, null, listener);
    }

    public void stopLoading()
    {
        // A set that is already stopping ignores a second stop.
        if(isState(3))
            return;
        // The loader thread is not interrupted; it finishes every figurine and then calls
        // stopLoading itself.
        if(isState(1))
        {
            state = 5;
            return;
        }
        // Each listener call sees the state set just before it: 3 during the reset notice and 4
        // during the removal notice.
        state = 3;
        if(listener != null)
            listener.notifyPaletteReset(this);
        state = 4;
        if(listener != null)
            listener.notifyPaletteRemoved(this);
    }

    public void run()
    {
        System.out.println((new StringBuilder("Loading Figurine Set: ")).append(path).toString());
        state = 1;
        Enumeration e = getFigurines();
        // Goes over every figurine, the default included, loading textures one figurine after
        // another.
        do
        {
            if(!e.hasMoreElements())
                break;
            Figurine figurine = (Figurine)e.nextElement();
            if(isLoadable(figurine))
            {
                // The listener receives the figurine's title before that figurine's textures are
                // loaded.
                if(listener != null)
                    listener.notifyPaletteEdited(this, figurine.toString());
                figurine.loadTextures();
            }
        } while(true);
        loader = null;
        // A stop requested during the load ends at state 4; the listener gets the reset and
        // removal notices but no added notice.
        if(isState(5))
        {
            stopLoading();
            return;
        }
        state = 2;
        if(listener != null)
            listener.notifyPaletteAdded(this);
    }

    public void startLoading()
    {
        // Loading starts only from idle or stopped; every other state ignores the call.
        if(!isState(0) && !isState(4))
            return;
        // When every texture is already built, the set goes straight to loaded without starting a
        // thread.
        if(allLoaded())
        {
            state = 2;
            if(listener != null)
                listener.notifyPaletteAdded(this);
            return;
        } else
        {
            state = 1;
            loader = new Thread(this);
            loader.setName("Loading Figurines");
            loader.start();
            return;
        }
    }

    private void loadFiles()
    {
        String files[] = FileUtil.listFileNames(path);
        Figurine defaultFigurine = new Figurine(this, path, "default", defaultColor);
        if(defaultFigurine == null)
            return;
        // The default is stored under "default" and under its lowercased title, but it is not
        // added to figurineList.
        figurines.put("default", defaultFigurine);
        figurinesByName.put(defaultFigurine.toString().toLowerCase(), defaultFigurine);
        for(int i = 0; i < files.length; i++)
        {
            String fileName = files[i];
            if(!FileUtil.hasExtension(fileName, "fig"))
                continue;
            // default.fig is skipped (compared without regard to case) because the default was
            // already built above.
            if(fileName.equalsIgnoreCase("default.fig"))
                continue;
            String figurineName = FileUtil.stripExtension(fileName, "fig");
            Figurine upgrade = new Figurine(this, path, figurineName, defaultColor);
            if(upgrade.isUntitled())
                continue;
            // figurines is keyed by file base name and figurinesByName by lowercased title, so of
            // two files with the same title, the later one replaces the earlier in
            // figurinesByName.
            figurines.put(figurineName, upgrade);
            figurinesByName.put(upgrade.toString().toLowerCase(), upgrade);
            figurineList.add(upgrade);
        }

        // The default is applied only after every figurine exists; each setDefault call reloads
        // that figurine's maps and images again.
        applyDefault();
        mapCharacters();
    }

    private void mapCharacters()
    {
        for(Enumeration e = figurines.elements(); e.hasMoreElements();)
        {
            Figurine figurine = (Figurine)e.nextElement();
            String symbolMap = figurine.getSymbolMap();
            for(int i = 0; i < symbolMap.length(); i++)
            {
                char ch = symbolMap.charAt(i);
                // Characters below 255 are stored, for example 'A' at slot 65, and all others are
                // ignored; when two figurines claim the same character, the one enumerated later
                // wins, and Hashtable order is unspecified.
                if(ch < figurineByChar.length)
                    figurineByChar[ch] = figurine;
            }

        }

    }

    private boolean isLoadable(Figurine upgrade)
    {
        return true;
    }

    Frame getFrame()
    {
        return frame;
    }

    public static boolean hasDefaultFile(String rootPath)
    {
        if(rootPath == null)
            return false;
        // rootPath is joined directly with the file name, so it must end with a separator.
        String defaultFilePath = (new StringBuilder(String.valueOf(rootPath))).append("default.fig").toString();
        return FileUtil.fileExists(defaultFilePath);
    }

    public boolean isState(int state)
    {
        if(this.state == state)
            return true;
        else
            return false;
    }

    public boolean hasFigurine(String abbreviation)
    {
        if(abbreviation == null)
            return false;
        if(abbreviation.length() == 0)
            return false;
        // Matching uses the lowercased title, so the lookup ignores case.
        if(figurinesByName.get(abbreviation.toLowerCase()) != null)
            return true;
        else
            return false;
    }

    public Figurine getFigurine(String abbreviation)
    {
        // A null, empty or unknown name returns the default figurine.
        if(abbreviation == null)
            return getDefaultFigurine();
        if(abbreviation.length() == 0)
            return getDefaultFigurine();
        Figurine figurine = (Figurine)figurinesByName.get(abbreviation.toLowerCase());
        if(figurine == null)
            figurine = getDefaultFigurine();
        return figurine;
    }

    public Figurine getFigurineForChar(char symbol)
    {
        // Characters past the end of the table skip the lookup and fall back to the default.
        Figurine figurine = symbol < figurineByChar.length ? figurineByChar[symbol] : null;
        if(figurine != null)
            return figurine;
        else
            return getDefaultFigurine();
    }

    public Figurine getDefaultFigurine()
    {
        return (Figurine)figurines.get("default");
    }

    public void applyDefault()
    {
        Figurine defaultFigurine = getDefaultFigurine();
        if(defaultFigurine == null)
            return;
        // The loop includes the default figurine itself, which keeps no default but is reloaded.
        for(Enumeration e = getFigurines(); e.hasMoreElements();)
            ((Figurine)e.nextElement()).setDefault(defaultFigurine);

    }

    public Enumeration getFigurines()
    {
        return figurines.elements();
    }

    public boolean allLoaded()
    {
        Enumeration e = getFigurines();
        // An empty set counts as not loaded.
        if(!e.hasMoreElements())
            return false;
        do
        {
            if(!e.hasMoreElements())
                break;
            Figurine figurine = (Figurine)e.nextElement();
            // A single figurine without textures makes the whole set count as not loaded.
            if(isLoadable(figurine) && !figurine.isTexturesReady())
                return false;
        } while(true);
        return true;
    }
}
