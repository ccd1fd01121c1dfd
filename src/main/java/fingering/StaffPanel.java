/*
 * Draws a note on a small staff for the fingering display: the clef named by the note's clef
 * entry, a whole note at the level the note table gives, and the note's name in green above it.
 * When the levels for Clef.NATURAL and Clef.FLAT differ, it shows two notes. The first is at x 40
 * on the NATURAL level with a sharp sign and a sharp-style name; the second is at x 75 on the FLAT
 * level with a flat sign and a flat-style name. Otherwise a single note at x 50 carries a name in
 * both styles.
 */
package fingering;

import R.NoteTable;

import app.domain.Clef;
import app.domain.NoteNames;

import notation.render.SymbolFont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * This type of staff panel is simply one that is extended to handle on-screen
 * <i>Fingering</i> specifications.
 *
 */
public class StaffPanel extends notation.render.StaffPanel
  {
  private SymbolFont   style;
  private NoteNames    symbols2;
  private NoteTable layout;
  private String       clefName = "treble clef";

  public StaffPanel()
    {
    try
      {
      initialize();
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }

  /**
   * This constructor and the three-argument one skip initialize, which runs only from the
   * no-argument constructor.
   */
  public StaffPanel(final int lineWidth, final int lineHeight)
    {
    super(lineWidth, lineHeight);
    }

  /**
   * Loads the symbol font from the path, uses it as the panel font, and passes half the superclass
   * line spacing to the note table.
   */
  public StaffPanel(final int lineWidth, final int lineHeight,
                    final String path)
    {
    this(lineWidth, lineHeight);
    this.style    = new SymbolFont(path);
    this.setFont(this.style.getFont());
    this.symbols2 = new NoteNames();
    this.layout   = new NoteTable();
    this.layout.configure(0, this.getLineSpacing() / 2);
    }

  //Component initialization

  void initialize()
    {
    this.setPreferredSize(new Dimension(100, 120));
    this.setLayout(null);
    this.setBackground(Color.darkGray);
    }

  @Override
  public void paint(final Graphics g)
    {
    // Fills only the clip rectangle with the background colour before the superclass draws the
    // staff.
    Rectangle r = g.getClipBounds();

    g.setColor(this.getBackground());
    g.fillRect(r.x, r.y, r.width, r.height);
    super.paint(g);
    }

  /**
   * Returns without change for a null note or note number -1. setEnvelope must run before the
   * getLevel calls below, and the old labels and symbols are cleared before new ones are added.
   * The clef name is the entry's clef text lowercased plus " clef", so Bass gives "bass clef".
   */
  public void showNote(final NoteFingering n)
    {
    if (n == null)
      {
      return;
      }

    int p = n.getNoteNumber();

    if (p == -1)
      {
      return;
      }

    this.layout.setEnvelope(n.getClef());
    removeAll();
    clearSymbols();
    clefName = n.getClef().getClef().toLowerCase() + " clef";
    addSymbol(style.createSymbolByName(this, clefName, 2, 0));

    int  offsetNatural = 50;
    int  offsetSharp   = 75;
    int  flatLine      = this.layout.getLevel(Clef.NATURAL, p);
    int  sharpLine     = this.layout.getLevel(Clef.FLAT, p);
    JLabel symbolPicture = new JLabel(this.symbols2.nameInStyle(p, NoteNames.BOTH_STYLE));

    // when both spellings sit on different lines, show the second note beside the first
    if (flatLine != sharpLine)
      {
      symbolPicture = new JLabel(this.symbols2.nameInStyle(p, NoteNames.SHARP_STYLE));
      JLabel flatPicture = new JLabel(this.symbols2.nameInStyle(p, NoteNames.FLAT_STYLE));
      flatPicture.setForeground(Color.green);
      flatPicture.setBounds(offsetSharp, 0, 50, 20);
      this.add(flatPicture);
      this.addSymbol(style.createLinedSymbol(this, "whole note", offsetSharp, sharpLine));
      // The first note moves left to x 40 to make room, and each accidental sits 10 pixels left of
      // its note: the sharp at x 30 and the flat at x 65.
      offsetNatural = 40;
      this.addSymbol(style.createSymbolByName(this, "sharp", offsetNatural - 10, flatLine));
      this.addSymbol(style.createSymbolByName(this, "flat", offsetSharp - 10, sharpLine));
      }

    // In the single-note case this label holds the combined name at x 50; in the two-note case it
    // holds the sharp-style name at x 40.
    symbolPicture.setForeground(Color.green);
    symbolPicture.setBounds(offsetNatural, 0, 50, 20);
    this.add(symbolPicture);
    this.addSymbol(style.createLinedSymbol(this, "whole note", offsetNatural, flatLine));
    }
  }
