/*
 * Holds one glossary row: term, definition and short note as given, plus images loaded at
 * construction from the model's imageDir. An empty icon or figure name leaves that image null.
 */
package app.ui2;

import javax.swing.ImageIcon;

public class GlossaryEntry {

  final GlossaryTableModel tableModel;

  String term;
  String definition;
  String note;
  ImageIcon icon;
  ImageIcon figure;
  String figureName;

  public GlossaryEntry(GlossaryTableModel model, String term, String def,
      String note, String iconName, String figureName) {

    tableModel = model;
    icon = null;
    figure = null;
    this.figureName = "";
    this.term = term;
    definition = def;
    this.note = note;

    if (iconName.length() > 0) {
      icon = new ImageIcon(model.imageDir + iconName);
    }
    if (figureName.length() > 0) {
      figure = new ImageIcon(model.imageDir + figureName);
      // The caption name drops the last four characters, so "pump.gif" becomes "pump".
      this.figureName = figureName.substring(0, figureName.length() - 4);
    }

  }

}
