package notation.render;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

// StaffPanel is a component displaying a staff of five horizontal
// lines and the symbols placed on it.
public class StaffPanel extends JPanel
  {
    private int[] lines = new int[5];
    private int lineSpacing = 8;
    private Vector symbols = new Vector();
    
    private void initialize()
      {
      setBackground(Color.darkGray);
      setForeground(Color.green);
      setLayout(null);
      }

    public StaffPanel()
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
    
    public StaffPanel(int top, int staffSpacing)
      {
      this();
      layoutLines(top, staffSpacing);
      }

    /**
     * Index 2 is the middle line at top; with top 50 and spacing 8 the lines are at 34, 42, 50, 58
     * and 66.
     */
    public void layoutLines(int top, int staffSpacing)
      {
      // Set lines centered on top. Middle line is at index 2.
      lineSpacing = staffSpacing;
      for (int k = 0; k < 3; k++)
        {
        int v = k * staffSpacing;
        lines[2 + k] = top + v;
        lines[2 - k] = top - v;
        }
      }
    
    // Add a symbol to this staff panel.
    public void addSymbol(PlacedSymbol s)
      {
      // A null symbol is ignored but the panel still repaints.
      if (s != null)
        {
        symbols.addElement(s);
        }
      repaint();
      }
    
    public void clearSymbols()
      {
      symbols.removeAllElements();
      repaint();
      }
    
    @Override
    public void paint(Graphics g)
      {
      // Clears the background only: painting children here would take the tree lock, which
      // saveImage's thread must not wait for.
      super.paintComponent(g);
      g.setColor(getForeground());
      int w = getWidth();
      // Draw the lines
      for (int k = 0; k < 5; k++)
        {
        g.drawLine(0, lines[k], w, lines[k]);
        }
      // Draw all symbols added so far.
      for (int k = 0; k < symbols.size(); k++)
        {
        ((PlacedSymbol)symbols.elementAt(k)).draw(g);
        }
      }

    public int getMiddleLineY() 
      {
      return lines[2];
      }
    
    public int getLineY(int index) 
      {
      // Index 1 is the bottom line and 5 the top; 0 or 6 throws ArrayIndexOutOfBoundsException.
      return lines[5 - index];
      }
    
    public int getLineSpacing() 
      {
      return lineSpacing; 
      }

    public void drawLedgerLines(Graphics g, int x, int y) 
      {
      drawLedgerLinesWide(g, x, y, 14);
      }
    
    public void drawLedgerLinesWide(Graphics g, int x, int y, int width)
      {
      // Y is an offset from the middle line; 0 draws no lines.
      if (y < 0)
        {
        // Draw lines above
        int p = -lineSpacing * 3;
        while (p >= y)
          {
          int ly = p + getMiddleLineY();
          p -= lineSpacing;
          // Each ledger line reaches 4 pixels past the symbol width on both sides.
          g.drawLine(x - 4, ly, x + width + 4, ly);
          }
        }
      else if (y > 0)
        {
        // Draw lines below
        int p = lineSpacing * 3;
        // The 3 pixel slack adds a line when y is just short of the next position below.
        while (p - 3 <= y)
          {
          int ly = p + getMiddleLineY();
          p += lineSpacing;
          g.drawLine(x - 4, ly, x + width + 4, ly);
          }
        }
      }
  }
