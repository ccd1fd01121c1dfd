package notation.render;

import ipas.IPas;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

// A symbol font is read from a symbol table (symbolTable.txt under the
// base path) and a TTF font loaded from the application resources.
//
// The table is read in lower case. Lines starting with "/" and empty
// lines are skipped, "@font=NAME:SIZE" names the font, "@format="
// selects font or image mode, and every other line is an entry with a
// three digit index at column 0, the X offset at column 4, the Y offset
// at column 9 and the symbol name from column 14.
public class SymbolFont
  {
  public static int MODE_FONT = 0;
  public static int MODE_IMAGE = 1;

  private String basePath;
  private SymbolEntry entries[] = new SymbolEntry[256];
  
  // When in image mode, the symbol table specifies a mapping from
  // symbol names to image files. Once we load an image we preserve it
  // in this table.
  private Hashtable imagesByName = new Hashtable();
  
  // Index into the entries by symbol name.
  private Hashtable indexByCode = new Hashtable();
  
  private String fontName;
  private int	 fontSize, mode = MODE_FONT;
  private Font font;
    
  // Read the symbol table under the given base path, then load the
  // font it names.
  public SymbolFont(String base)
    {
    try
      {
      basePath = base;
      // The table must be read first because it sets the font name and size that loadFont uses.
      readSymbolTable(basePath + "/symbolTable.txt");
      loadFont();
      }
    catch (Exception e)
      {
      // A failure at either step leaves the font partly set up, with no exception reaching the
      // caller.
      e.printStackTrace();
      }
    }
  
  // Loads the TTF file named in the symbol table as (font name).ttf
  // and create the Font object (class variable).
  private void loadFont()
    {
    try
      {
      // The font name comes from the lower-cased table, so the resource file name must be lower
      // case too.
      InputStream s = IPas.class.getResourceAsStream("/ipas/resources/fonts/" + fontName + ".ttf");
      Font fo = Font.createFont(Font.TRUETYPE_FONT, s);
      s.close();
      // The font size is an int from the table; "@font=music:24" gives a 24 point plain font.
      font = fo.deriveFont(Font.PLAIN, fontSize);
      }
    catch (Exception e)
      {
      // The font stays null if it cannot be loaded.
      }
    }
  
  public ImageIcon getIcon(String code)
    {
    // In font mode the code is a symbol name; in image mode it is an image file name.
    if (mode == MODE_FONT)
      {
      SymbolEntry entry = findEntry(code);
      if (entry == null)
        {
        return null;
        }
      return entry.getIcon();
      }
    else
      {
      return (ImageIcon)(imagesByName.get(code));
      }
    }

  private SymbolEntry getEntry(int index)
    {
    // Index -1 is what indexOf returns for an unknown name, so it maps to no entry.
    if (index == -1)
      {
      return null;
      }
    // Indexes outside 0 to 255 throw ArrayIndexOutOfBoundsException.
    return entries[index];
    }
  
  // Find the symbol by name. A return of null means the name is not
  // in the table.
  private SymbolEntry findEntry(String name)
    {
    Integer i = (Integer)indexByCode.get(name);
    if (i == null)
      {
      return null;
      }
    return getEntry(i.intValue());
    }

  public int indexOf(String name)
    {
    Integer i = (Integer)indexByCode.get(name);
    if (i == null)
      {
      return -1;
      }
    return i.intValue();
    }
    
  private void parseFontHeader(String line)
    {
    // Without a ':' the index is -1 and substring throws, which ends reading the table.
    int i = line.indexOf(':');
    fontName = line.substring("@font=".length(), i);
    i++;
    fontSize = Integer.parseInt(line.substring(i));
    }
  
  private void parseFormat(String line)
    {
    // Any value not starting with "f" selects image mode.
    if (line.startsWith("@format=f"))
      {
      mode = MODE_FONT;
      }
    else
      {
      mode = MODE_IMAGE;
      }
    }
  
  private void parseEntry(String line)
    {
    SymbolEntry entry = new SymbolEntry(this, line);
    // The first three characters must be digits from 000 to 255 to fit the entries array.
    Integer i = new Integer(line.substring(0, 3));
    entries[i.intValue()] = entry;
    // A repeated name replaces the earlier index; a repeated index replaces the earlier entry.
    indexByCode.put(entry.getName(), i);
    // Mode is read at the time of the entry, so "@format=" must come before the entries it
    // governs.
    if (mode == MODE_IMAGE)
      {
      String image = entry.getImageName();
      if (image != null)
        {
        imagesByName.put(image, new ImageIcon(basePath + image));
        }
      }
    }
  
  private void readSymbolTable(String file) throws IOException
    {
    URL u = new URL("file:" + file);
    InputStream s = u.openStream();
    BufferedReader in = new BufferedReader(new InputStreamReader(s));
    String line;
    while ((line = in.readLine()) != null)
      {
      String lc = line.toLowerCase();
      // Comment lines and empty lines are skipped; lines of only spaces reach parseEntry and fail.
      if ((lc.startsWith("/") | (lc.length() == 0)))
        {
        continue;
        }
      if (lc.startsWith("@font="))
        {
        parseFontHeader(lc);
        }
      else if (lc.startsWith("@format="))
        {
        parseFormat(lc);
        }
      else
        {
        parseEntry(lc);
        }
      }
    s.close();
    }

  public PlacedSymbol createSymbolByName(StaffPanel s, String name, int x, int y)
    {
    // An unknown name gives index -1, so this returns null rather than throwing.
    return createSymbolByIndex(s, indexOf(name), x, y);
    }
  
  public PlacedSymbol createSymbolByIndex(StaffPanel s, int i, int x, int y)
    {
    SymbolEntry e = getEntry(i);
    if (e != null)
      {
      return new PlacedSymbol(e, s, x, y);
      }
    else
      {
      return null;
      }
    }

  public LinedSymbol createLinedSymbol(StaffPanel s, String name, int x, int y)
    {
    // An unknown name passes null, which makes the PlacedSymbol constructor throw
    // NullPointerException.
    return new LinedSymbol(findEntry(name), s, x, y);
    }
    
  public Font getFont()
    {
    return font;
    }
  }
