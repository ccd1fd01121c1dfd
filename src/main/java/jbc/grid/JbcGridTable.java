package jbc.grid;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Table whose renderers paint every other row in an alternate background colour.
 */
public class JbcGridTable extends JTable {

  private Color alternateBackgroundColor = new Color(232, 232, 240);

  public JbcGridTable() {
  }

  /** The background of the odd rows. */
  public Color getAlternateBackgroundColor() {
    return alternateBackgroundColor;
  }
}
