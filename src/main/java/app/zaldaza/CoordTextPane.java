/*
 * Provides a styled text pane for coordinate reports. The constructor registers five named styles
 * in the pane's own document and puts a tab set on its paragraph style so that columns line up.
 * Callers then append text at the end with insertText, naming one of the public style constants.
 * The two coordinate-line styles differ only by the grey background of the alternate one, so
 * consecutive rows can be shaded in turns.
 */
package app.zaldaza;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class CoordTextPane extends JTextPane
{
    // Use these constants for when you want to append a specific
    // style of text.
    public static String performerStyle = "PERFORMER";
    public static String drillTitleStyle = "DRILL_TITLE";
    public static String coordHeaderStyle = "COORD_HDR";
    public static String coordLineStyle = "COORD_LINE";
    public static String coordLineAltStyle = "COORD_LINE2";

    /**
     * The styles are added to this document, so the names passed to insertText resolve only
     * against it.
     */
    private StyledDocument doc = new DefaultStyledDocument();
    private Color backgroundColor = new Color(232,232,232);

    public CoordTextPane()
    {
        this.setDocument(doc);
        defineStyles();
    }

    private void defineStyles()
    {
        // A null parent means each style carries only the attributes set here. All use the Dialog
        // family: 13-point bold for performer and title, 12-point bold for headers and 12-point
        // plain for lines.
        Style performer = doc.addStyle(CoordTextPane.performerStyle, null);
        StyleConstants.setBold(performer, true);
        StyleConstants.setFontFamily(performer, "Dialog");
        StyleConstants.setFontSize(performer, 13);

        Style drillTitle = doc.addStyle(CoordTextPane.drillTitleStyle, null);
        StyleConstants.setBold(drillTitle, true);
        StyleConstants.setFontFamily(drillTitle, "Dialog");
        StyleConstants.setFontSize(drillTitle, 13);

        Style coordHeader = doc.addStyle(CoordTextPane.coordHeaderStyle, null);
        StyleConstants.setBold(coordHeader, true);
        StyleConstants.setFontFamily(coordHeader, "Dialog");
        StyleConstants.setFontSize(coordHeader, 12);

        Style coordLine = doc.addStyle(CoordTextPane.coordLineStyle, null);
        StyleConstants.setBold(coordLine, false);
        StyleConstants.setFontFamily(coordLine, "Dialog");
        StyleConstants.setFontSize(coordLine, 12);

        Style coordLineAlt = doc.addStyle(CoordTextPane.coordLineAltStyle, null);
        StyleConstants.setBold(coordLineAlt, false);
        StyleConstants.setFontFamily(coordLineAlt, "Dialog");
        StyleConstants.setFontSize(coordLineAlt, 12);
        StyleConstants.setBackground(coordLineAlt, backgroundColor);


        // The stops at 65 and 95 are right-aligned, so the count and id columns end flush there,
        // and the left-aligned stops at 100 and 325 start the two coordinate columns. A line such
        // as "#3\t8 \t17 \t<lat>\t<lon>" puts its fields on these four stops in turn.
        List tabs = new ArrayList();
        tabs.add(new TabStop(65f, TabStop.ALIGN_RIGHT, TabStop.LEAD_NONE));
        tabs.add(new TabStop(95f, TabStop.ALIGN_RIGHT, TabStop.LEAD_NONE));
        tabs.add(new TabStop(100f, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE));
        tabs.add(new TabStop(325f, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE));

        TabStop[] arr = (TabStop[])tabs.toArray(new TabStop[0]);
        TabSet tabset = new TabSet(arr);

        // The tab set goes on the logical style of the paragraph at the caret, which in the
        // still-empty document is its only paragraph.
        Style logicalStyle = this.getLogicalStyle();
        StyleConstants.setTabSet(logicalStyle, tabset);
        this.setLogicalStyle(logicalStyle);
    }

    public void insertText(String text, String style)
    {
        try
        {
            // A null style name inserts text with no attributes of its own, which is how
            // insertNewline adds line breaks.
            if(style == null)
            {
                // Appending at getLength() is always a valid offset, so the BadLocationException
                // that insertString declares is ignored below.
                doc.insertString(doc.getLength(), text, null);
            }
            else
            {
                doc.insertString(doc.getLength(), text, doc.getStyle(style));
            }
        } catch(BadLocationException e) {}

    }

    public void insertNewline()
    {
        insertText("\n", null);
    }

}
