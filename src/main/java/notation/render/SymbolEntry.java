package notation.render;

import javax.swing.ImageIcon;

/**
 * One line of the symbol table, holding an index, X and Y offsets and a name.
 */
public class SymbolEntry
  {
  private SymbolFont font;
  private int index = 0;
  private int xOffset = 0;
  private int yOffset = 0;
  
  // Image file name for this symbol, if any.
  private String imageName = null;

  // Symbol name, used to look the entry up in its symbol font.
  private String name;

  /**
   * Expects "nnn xxxx yyyy name": the offsets take four columns each, so "001 -004 0012 clef"
   * gives X -4 and Y 12.
   */
  public SymbolEntry(SymbolFont font, String line)
    {
    this.font = font;
    index = Integer.parseInt(line.substring(0, 3));
    xOffset = Integer.parseInt(line.substring(4, 8));
    yOffset = Integer.parseInt(line.substring(9, 13));
    // The name is everything from column 14, trailing spaces included.
    name = line.substring(14);
    }
  
  public String getImageName()
    {
    return imageName;
    }
  
  public ImageIcon getIcon()
    {
    return imageName == null ? null : font.getIcon(imageName);
    }
  
  public String getName()
    {
    return name;
    }
  
  public int getYOffset()
    {
    return yOffset;
    }
  
  public int getXOffset()
    {
    return xOffset;
    }
  
  public int getIndex()
    {
    return index;
    }
  }
