/*
 * Orders glossary entries by term with case-sensitive String comparison, so uppercase initials
 * sort before lowercase; the stored model is never consulted.
 */
package app.ui2;

import java.util.Comparator;

public class EntryComparator implements Comparator {

  final GlossaryTableModel tableModel;

  public EntryComparator(GlossaryTableModel model) {
    tableModel = model;
  }

  public int compare(Object o1, Object o2) {
    GlossaryEntry e1 = (GlossaryEntry) o1;
    GlossaryEntry e2 = (GlossaryEntry) o2;
    return e1.term.compareTo(e2.term);
  }
}
