/*
 * Builds a two-card panel for printing one performer's coordinates at each set of a drill: a print
 * card with a summary and buttons, and a report-options card. The second constructor takes the
 * drill, settings, cast member and print job from the production, builds a coordinate formatter on
 * the drill's grid and fills the summary. Pressing print builds either one report for the current
 * drill or, when merging is on and a production ini exists, one report per drill path chained in a
 * flow printer. The result goes to the print job for preview. Accepting options on the options
 * card re-reads the terms and summary from the settings.
 */
package app.zaldaza;

import app.SkinDecorator;
import app.chart.view.Ruler;
import app.chart.view.ViewTransform;
import app.config.CoordFormatter;
import app.drill.Cell;
import app.drill.DrillFile;
import app.drill.Label;
import app.drill.Page;
import app.drill.SheetRow;
import app.drill.SheetRows;
import app.drill2.Drill3DStep;
import layout.AlignedFlowLayout;
import app.util.IniFile;
import app.util.PrintJob;
import app.widgets.FlatButton;
import ui.beans.LayeredLabel;

import com.wildcrest.j2printerworks.J2FlowPrinter;
import com.wildcrest.j2printerworks.J2TextPrinter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PerformerCoordPanel extends JPanel
{
    /**
     * Supplies the drill, settings, cast member and print job. It is also asked whether printing
     * is allowed, for the title and for the list of drill paths.
     */
    private Drill3DStep production;
    private DrillFile   drill;
    /**
     * The cast member in the current drill. It heads single-drill reports and is the key matched
     * in each drill when reports are merged.
     */
    private Label       castMember;
    private IniFile     settings;
    private String      performerName;
    /**
     * Turns positions into text using the side terms and precision set by updateTerms. Every
     * report built in this panel shares it.
     */
    private CoordFormatter  moveCounter;
    /**
     * Taken from the session's getTempoTracker; each print starts a new job on it.
     */
    private PrintJob    printJob;

    private LayeredLabel titleBanner = new LayeredLabel();
    private JPanel buttonPanel = new JPanel();
    private FlatButton printButton = new FlatButton();
    private JPanel reportButtonPanel = new JPanel();
    private AlignedFlowLayout flowLayout = new AlignedFlowLayout();
    private JPanel textWrapperPanel = new JPanel();
    private JTextArea summaryArea = new JTextArea();
    private JPanel summaryPanel = new JPanel();
    private BorderLayout summaryLayout = new BorderLayout();
    private JPanel mainPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private CardLayout cardLayout = new CardLayout();
    private FlatButton reportOptionsButton = new FlatButton();
    /**
     * Its listener sends every action to handleOptionsAccepted, which always returns to the print
     * card.
     */
    private CoordOptionsPanel optionsPanel = new CoordOptionsPanel(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            handleOptionsAccepted(e);
        }
    });

    /**
     * Lays out the components only; production, drill, settings and the formatter stay unset here.
     */
    public PerformerCoordPanel()
    {
        try
        {
            layoutComponents();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public PerformerCoordPanel(Drill3DStep production, String performerName)
    {
        // Layout comes first, so that the print button and summary area already exist when
        // updateSummary fills them below.
        this();
        this.production = production;
        this.drill = production.getDrill();
        this.settings = production.getWizardIni();
        this.castMember = production.getCastInfo();
        printJob = production.getSession().getTempoTracker();
        this.performerName = performerName;
        // The formatter is built on a ruler loaded with the drill's grid. updateTerms then sets
        // the formatter's side labels and precision from the settings.
        Ruler r = new Ruler(new ViewTransform());
        r.loadModel(drill.getGrid(), false);
        moveCounter = new CoordFormatter(r);
        updateTerms();
        updateSummary();
    }

    /**
     * The print card holds the banner on top with the summary text and the buttons below it;
     * the report options are shown as a second card.
     */
    private void layoutComponents()
    {
        // The cards are named "optionsPanel" and "printPanel", and these names must match the
        // cardLayout.show calls elsewhere in this class.
        this.setLayout(this.cardLayout);
        titleBanner.setFont(new Font("Dialog", 0, 26));
        titleBanner.setText("Print My Coordinates");

        printButton.setFont(new java.awt.Font("Dialog", 1, 12));
        printButton.setText("Print / Preview");
        printButton.setPreferredSize(new Dimension(120, 28));
        printButton.addActionListener(new java.awt.event.ActionListener()
        {
             public void actionPerformed(ActionEvent e)
            {
                printCoords(e);
            }
        });

        this.setOpaque(false);
        buttonPanel.setBorder(null);
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(flowLayout);
        flowLayout.setAlignment(1);
        flowLayout.setVgap(5);
        reportButtonPanel.setOpaque(false);
        
        // Read-only and non-opaque; updateSummary replaces its whole text each time.
        summaryArea.setOpaque(false);
        summaryArea.setEditable(false);
        summaryArea.setMargin(new Insets(5,5,5,5));
        summaryArea.setText("");
        summaryArea.setLineWrap(true);
        summaryArea.setWrapStyleWord(true);
        summaryArea.setFont(new java.awt.Font("Dialog", 1, 12));
        textWrapperPanel.setOpaque(false);
        summaryPanel.setLayout(summaryLayout);
        summaryPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        summaryPanel.setPreferredSize(new Dimension(400, 130));
        mainPanel.setLayout(mainLayout);
        reportOptionsButton.setFont(new java.awt.Font("Dialog", 1, 12));
        reportOptionsButton.setPreferredSize(new Dimension(120, 28));
        reportOptionsButton.setText("Report Options");
        reportOptionsButton.addActionListener(new java.awt.event.ActionListener()
        {
             public void actionPerformed(ActionEvent e)
            {
                showOptions(e);
            }
        });
        optionsPanel.setOpaque(false);
        mainPanel.setOpaque(false);
        buttonPanel.add(textWrapperPanel);
        textWrapperPanel.add(summaryPanel);
        summaryPanel.add(summaryArea,
                         BorderLayout.CENTER);
        buttonPanel.add(reportButtonPanel);
        reportButtonPanel.add(reportOptionsButton);
        reportButtonPanel.add(printButton);

        mainPanel.add(titleBanner, BorderLayout.NORTH);
        mainPanel.add(buttonPanel, BorderLayout.CENTER);
        // CardLayout first shows the first component added, so the options card is visible until a
        // show call switches to "printPanel".
        this.add(optionsPanel, "optionsPanel");
        this.add(mainPanel, "printPanel");
    }

    private void updateSummary()
    {
        // The enabled state is set first, because the locked notice at the end of the summary is
        // chosen by reading it back.
        printButton.setEnabled(production.canPrint());
        StringBuffer buf = new StringBuffer();

        buf.append("This function prints a performers coordinates at each set of this drill.  \n\n");
        buf.append("The Report Options are currently set to print ");

        // Without a production ini, only the current drill is named. With one,
        // Printing/MergeDrills (true by default) picks the production title instead.
        if(!production.isProductionIniFound())
        {
            buf.append(" coordinates from the drill \""+drill.getDisplayName()+".\"  ");
        }
        else
        {
            if(settings.getBoolean("Printing", "MergeDrills",true))
            {
                buf.append("all of the coordinates of the production \""+production.getTitle()+".\"  ");
            }
            else
            {
                buf.append(" coordinates from the drill \""+drill.getDisplayName()+".\"  ");
            }
        }

        if(!printButton.isEnabled())
            {
                buf.append("\n\nTHIS DRILL HAS BEEN LOCKED FROM PRINTING BY IT'S AUTHOR.");

            }

        summaryArea.setText(buf.toString());
    }

    /**
     * Reads the four side terms and the precision name from the Printing section, with defaults
     * Left, Right, Visitor, Home and "quarter". It runs again whenever options are accepted or the
     * panel is refreshed.
     */
    private void updateTerms()
    {
        moveCounter.setLabels(settings.getString("Printing", "LeftTerm", "Left"),
                              settings.getString("Printing", "RightTerm", "Right"),
                              settings.getString("Printing", "TopTerm", "Visitor"),
                              settings.getString("Printing", "BottomTerm", "Home"));
        moveCounter.setPrecisionByName(settings.getString("Printing", "CoordResolution", "quarter"));
    }

    /**
     * Returns "name  Label: text  Symbol: ...  ID: ...", with "(unnamed)" and "(unlabeled)" kept
     * unless the checks below replace them. A null cast member returns just "(unnamed)  Label:
     * (unlabeled)", without the symbol and ID parts.
     */
    private String describeCastMember(Label castMember)
    {
        String label = "(unlabeled)";
        String castName = "(unnamed)";

        if(castMember != null)
        {
            if(castMember.getName() != "")
            {
                castName = castMember.getName();
            }

            if(castMember.getText() != "")
            {
                label = castMember.getText();
            }
        }
        else
        {
            return castName + "  Label: " + label;
        }

        return castName + "  Label: " + label +"  Symbol: "+castMember.unknownChar + "  ID: " + castMember.getLabelId();
    }

    /**
     * Untitled drills get the prefix "File: " and titled ones "Drill: ", each followed by the
     * display name.
     */
    private String describeDrill(DrillFile drill)
    {
        if(drill.isUntitled())
        {
            return "File: "+drill.getDisplayName();
        }
        else
        {
            return "Drill: "+drill.getDisplayName();
        }
    }

    /**
     * Returns the id of the row where the move into thisRow starts. That is the row just before
     * thisRow, or, when OmitSubSets is on (the default), the nearest earlier row that is not a
     * subset. With row ids 1, 9, 13 (a subset) and 17, the row with id 17 gets 9. For the first
     * row, Math.max clamps the index to 0, so previous is thisRow and its own id comes back; the
     * previous != thisRow check ends the recursion there.
     */
    private int previousSetEnd(DrillFile d, SheetRow thisRow)
    {
        SheetRows tabSet = d.getTabSet();

        SheetRow previous = tabSet.itemAt(Math.max(tabSet.indexOf(thisRow)-1, 0));

        if(settings.getBoolean("Printing", "OmitSubSets", true) && previous.isSubset() && previous != thisRow)
        {
            return previousSetEnd(d, previous);
        }
        else
        {
            return previous.id;
        }
    }

    /**
     * Builds "#label\tcount \tid \t", where count is this row's id minus previousSetEnd. With the
     * rows above, id 17 gives a count of 8, and the first row always gets a count of 0.
     * formatLabel receives setNum - 1.
     */
    private String formatSetLine(DrillFile d, int setNum, SheetRow row)
    {
        String setNumber = d.getTabSet().formatLabel(setNum - 1, true);
        return "#" + setNumber + '\t' + (row.id - previousSetEnd(d, row)) + " " + '\t'  + row.id + " " + '\t';
    }

    /**
     * Puts the latitude label pair before the longitude pair, joined by '-'. This is the same
     * order as the values in each set line.
     */
    private String formatMoveCount()
    {
        String vUp = moveCounter.getLabel(CoordFormatter.LABEL_LAT_POS) + '-' + moveCounter.getLabel(CoordFormatter.LABEL_LAT_NEG);
        String hUp = moveCounter.getLabel(CoordFormatter.LABEL_LON_POS) + '-' + moveCounter.getLabel(CoordFormatter.LABEL_LON_NEG);

        return "Set Move Count\t\t" + vUp + '\t' + hUp + '\n';
    }

    /**
     * Returns a new pane holding a single message when the drill's showBorders flag is set or
     * castMember is null. Otherwise the pane holds a title, the cast description, a header and one
     * line for each listed set.
     */
    private CoordTextPane buildCoordReport(DrillFile currentDrill, Label castMember)
    {
        CoordTextPane coordPane = new CoordTextPane();
        SheetRows     drillSheet = currentDrill.getTabSet();
        Page          currentPage = currentDrill.getPage(0);

        if(currentDrill.showBorders) // if it's locked, show a message instead of a listing.
        {
            coordPane.insertText("This drill is locked from printing by the author.\n", CoordTextPane.performerStyle);
        }
        else if(castMember == null)
        {
            coordPane.insertText("No matching cast member for " + performerName + " in this drill.\n", CoordTextPane.performerStyle);
        }
        else
        {
            String drillName = describeDrill(currentDrill) + '\n';
            String castName = "Performing as cast member: " + describeCastMember(castMember) + '\n';
            String movesSummary = formatMoveCount();
            boolean highlightThisSet = false;
            SheetRow currentRow = null;
            int setNum = 0;

            coordPane.insertText(drillName,CoordTextPane.drillTitleStyle);
            coordPane.insertText(castName,CoordTextPane.performerStyle);
            coordPane.insertNewline();
            coordPane.insertText(movesSummary + '\n', CoordTextPane.coordHeaderStyle);

            // Visits sets from the smallest (setNum 1) up to countWithinLimit. With OmitSubSets
            // on, subset rows are skipped and do not advance the shading, but setNum still counts
            // them, so formatSetLine labels each listed row by its position among all rows.
            for(setNum = 1; setNum <= drillSheet.countWithinLimit(); setNum++)
            {
                boolean addRow = false;
                currentRow = drillSheet.findNthSmallest(setNum);

                if(!settings.getBoolean("Printing", "OmitSubSets", true) || !currentRow.isSubset())
                {
                    addRow = true;
                }

                if(addRow && currentRow != null)
                {
                    // Alternate the coloring of the alternate rows.
                    String lineStyle = (highlightThisSet) ? CoordTextPane.coordLineStyle: CoordTextPane.coordLineAltStyle;
                    highlightThisSet = !highlightThisSet;

                    coordPane.insertText(formatSetLine(currentDrill, setNum, drillSheet.findNthSmallest(setNum)), lineStyle);

                    // The page is looked up by row id. When there is no page, or no cell for the
                    // cast member's label id, the line ends after its set columns.
                    currentPage = currentDrill.getPage(currentRow.id);

                    if(currentPage != null)
                    {
                        Cell cell = currentPage.binarySearch(castMember.getLabelId());

                        if(cell != null)
                        {
                            // The x position is formatted as latitude and y as longitude, with a
                            // tab between them for the 325 stop.
                            String latitude = moveCounter.formatLatitude(cell.position.x);

                            coordPane.insertText(latitude + '\t', lineStyle);
                            coordPane.insertText(moveCounter.formatLongitude(cell.position.y), lineStyle);
                        }
                        
                    }
                    coordPane.insertNewline();
                }
            }
        }
        return coordPane;
    }

    /**
     * Builds the report for the current drill only. The centre header names the production only
     * when a production ini was found, and the cast description goes in the left header.
     */
    private J2TextPrinter createTextPrinter()
    {
        J2TextPrinter textPrinter = new J2TextPrinter();

        textPrinter.setHeaderFont(new Font("Dialog", Font.BOLD, 14));
        textPrinter.setHeaderStyle(1);
        if(production.isProductionIniFound())
        {
            textPrinter.setCenterHeader(1, performerName + " in \""+ production.getTitle()+"\"");
        }
        else
        {
            textPrinter.setCenterHeader(1, "Performer: " + performerName);
        }

        textPrinter.setLeftHeader(0, describeCastMember(castMember));
        textPrinter.setFooterStyle(0);
        textPrinter.setLeftFooter("Printed: |||EEE, MMM d, yyyy 'at' h:mm a|||");
        textPrinter.setRightFooter("Page ### of @@@");
        CoordTextPane coordPane = buildCoordReport(drill, castMember);
        textPrinter.setPane(coordPane);

        return textPrinter;
    }

    /**
     * Opens each drill path of the production into a fresh DrillFile and looks up the cast member
     * there with findMatch, using the cast member and performer name. It then appends one report
     * per drill to the flow printer; when findMatch returns null, that drill's report is the
     * no-match message. The headers always use the production title.
     */
    private J2FlowPrinter createFlowPrinter()
    {
        J2FlowPrinter flowPrinter = new J2FlowPrinter();

        flowPrinter.setHeaderFont(new Font("Dialog", Font.BOLD, 14));
        flowPrinter.setHeaderStyle(1);
        flowPrinter.setCenterHeader(1, performerName + " in \""+ production.getTitle()+"\"");
        flowPrinter.setLeftHeader(0, "Performer: " + performerName + " (continued)");
        flowPrinter.setFooterStyle(0);
        flowPrinter.setLeftFooter("Printed: |||EEE, MMM d, yyyy 'at' h:mm a|||");
        flowPrinter.setRightFooter("Page ### of @@@");

        String[] filenames = production.getDrillPaths();

        for(int i = 0; i < filenames.length; i++)
        {
            DrillFile currentDrill = new DrillFile(app.drill2.FeaturePromptPlugin.defaultSettings(production.getSession()));

            currentDrill.openFile(filenames[i]);
            currentDrill.refreshCasts();
            Label drillCastMember = currentDrill.getCastList().findMatch(castMember, performerName);

            J2TextPrinter drillTextPrinter = new J2TextPrinter();
            drillTextPrinter.setPane(buildCoordReport(currentDrill, drillCastMember));

            flowPrinter.addFlowable(drillTextPrinter);
        }

        return flowPrinter;
    }

    // event handlers

    private void handleOptionsAccepted(ActionEvent e)
    {
        // Only the accepted command re-reads the terms and summary; any other command just returns
        // to the print card.
        if(e.getActionCommand().equalsIgnoreCase("COORD_OPTS_PANEL accepted"))
        {
            updateTerms();
            updateSummary();
        }
        cardLayout.show(this, "printPanel");
    }

    final void showOptions(ActionEvent e)
    {
        // The options panel is loaded from the production before it is shown, so it reflects the
        // current settings.
        optionsPanel.loadSettings(production);
        cardLayout.show(this, "optionsPanel");
    }

    final void printCoords(ActionEvent e)
    {
        try
        {
            printJob.newJob("3D Performer Coordinates");
            printJob.setPreviewScale(1.0);
            // StudentCoordSetsPerPage, default 4, is capped at 4: a setting of 6 gives 4, and 2
            // stays 2.
            printJob.setNup(Math.min(settings.getInt("Printing", "StudentCoordSetsPerPage", 4),4));

            // A single flow printer over all drill paths needs both MergeCoords (default true) and
            // a production ini. Otherwise only the current drill is printed.
            if(settings.getBoolean("Printing", "MergeCoords", true) && production.isProductionIniFound())
            {
                printJob.addPageable(createFlowPrinter());
            }
            else
            {
                printJob.addPageable(createTextPrinter());
            }
            // Saved "Coords" settings are loaded before the preview and written back only when
            // printing is confirmed.
            printJob.loadSettings("Coords", PrintJob.DEFAULT_PREVIEW_OFF, false);
            printJob.showPreview(this);

            if(printJob.wasPrintConfirmed())
            {
                printJob.saveSettings("Coords");
            }
        }
        catch(Exception x)
        {
            // Any failure while building or previewing is printed and not rethrown.
            x.printStackTrace();
        }
    }

    /**
     * Only the banner colour and the options panel follow the theme.
     */
    public void applyTheme(SkinDecorator theme)
    {
        Color fontColor = theme.stageFontColor;
        titleBanner.setForeground(fontColor);
        optionsPanel.applyColorScheme(theme);
    }

    /**
     * Returns to the print card and re-reads the terms and summary, the same refresh that
     * accepting options performs.
     */
    public synchronized void refreshPrintPanel()
    {
        this.cardLayout.show(this, "printPanel");
        this.updateTerms();
        this.updateSummary();
    }

}
