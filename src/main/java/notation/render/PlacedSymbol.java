package notation.render;

import java.awt.Graphics;

import javax.swing.ImageIcon;

// A symbol from a SymbolFont placed at a position on a staff. The
// symbol's icon is taken from its symbol table entry; without one the
// symbol is drawn as a character of the current font.
public class PlacedSymbol
  {
    private SymbolEntry entry;
    private StaffPanel staff;
    private int xPos = 0;
    private int yPos = 0;
    private ImageIcon icon = null;
    
    private void initialize() 
      {
      }

    public PlacedSymbol() 
      {
      super();
      try 
        {
        initialize();
        }
      catch (Exception e) 
        {
        e.printStackTrace();
        }
      }

    // Place the given symbol entry on the staff. The staff coordinates
    // X and Y are passed in here.
    public PlacedSymbol(SymbolEntry entry, StaffPanel staff, int xPos, int yPos)
      {
      this.staff = staff;
      this.entry = entry;
      // The entry is dereferenced here, so a null entry throws NullPointerException before the
      // staff or position is stored.
      this.icon = entry.getIcon();
      this.xPos = xPos;
      this.yPos = yPos;
      }
    
    public StaffPanel getStaff() 
      {
      return staff;
      }

    public void draw(Graphics g) 
      {
      // Nothing is drawn when the entry has an icon; only icon-less symbols are drawn as a
      // character.
      if (icon == null)
        {
        // No icon: draw the symbol's character, offset from the middle line
        g.drawString("" + (char)entry.getIndex(), xPos + entry.getXOffset(),
            yPos + entry.getYOffset() + staff.getMiddleLineY());    
        }
      }

    public int getXPos() {
      return xPos;
    }

    public int getYPos() {
      return yPos;
    }
  }
