package notation.render;

import java.awt.Graphics;

// LinedSymbol is a symbol that also draws the ledger lines needed for
// its position above or below the staff.
public class LinedSymbol extends PlacedSymbol
  {
    public LinedSymbol()
      {
      super();
      }

    // Place the given symbol entry on the staff. The staff coordinates
    // X and Y are passed in here.
    public LinedSymbol(SymbolEntry entry, StaffPanel staff, int x, int y)
      {
      super(entry, staff, x, y);
      }
    
    /**
     * Ledger lines are drawn after the symbol, so they are painted over it.
     */
    @Override
    public void draw(Graphics g)
      {
      super.draw(g);
      // The Y position passed here is the symbol's offset from the middle line, not a panel
      // coordinate.
      getStaff().drawLedgerLines(g, getXPos(), getYPos());
      }
  }
