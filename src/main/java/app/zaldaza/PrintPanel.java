/*
 * Shows a two-card panel: a print card with a note and the Report Options and Print / Preview
 * buttons, and a ThumbnailOptionsPanel card that returns through the PrintCardListener it is
 * given. Printing walks the drill's set table and wraps each visible row in a ChartInfoPanel that
 * holds an OverlayPanel thumbnail and text lines. It groups these panels into ThumbnailGridPanel
 * pages and passes the result to the session's PrintJob for preview. The "Printing" section of the
 * wizard ini decides viewpoint, overlay, labels and thumbnails per page. Only the session
 * constructor sets drill, settings, printJob and pageLayout, which printing needs.
 */
package app.zaldaza;

import app.SkinDecorator;
import app.chart.view.Ruler;
import app.chart.view.ViewTransform;
import app.drill.DrillFile;
import app.drill.SheetRow;
import app.drill.SheetRows;
import app.drill2.Drill3DStep;
import app.util.IniFile;
import app.util.PrintJob;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ui.beans.LayeredLabel;

import com.wildcrest.j2printerworks.J2FlowPrinter;
import com.wildcrest.j2printerworks.J2Pageable;
import com.wildcrest.j2printerworks.J2PanelPrinter;
import com.wildcrest.j2printerworks.PageEject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * User Interface for printing chart thumbnails as a card panel.
 * 2 cards : 1) Print and 2) Options.
 * <p>
 */

public class PrintPanel extends JPanel{

    //************************************************************************

    private DrillFile drill = null;
    /**
     * Wizard ini that supplies the Display and Printing keys; it stays null after the no-argument
     * constructor.
     */
    private IniFile settings;
    private Drill3DStep session;
    private PrintJob printJob;
    /**
     * One transform shared by every thumbnail and renderer in a print run; loadSettings creates it
     * and printThumbnails sizes it.
     */
    private ViewTransform pageLayout = null;

    //************************************************************************
    // Theme data

    private int secondarySize = 2;
    /**
     * These values act as defaults when the ini lacks the Display keys, because loadSettings
     * passes them back as fallbacks.
     */
    private Color secondaryColor = Color.black;

    //************************************************************************
    // GUI components

    private FlatButton printButton = new FlatButton();
    private JPanel buttonPanel = new JPanel();

    private JPanel cardPanel = new JPanel();
    private CardLayout cardLayout = new CardLayout();

    private LayeredLabel headerLabel = new LayeredLabel();
    private JPanel centerPanel = new JPanel();
    private JTextArea notesArea = new JTextArea();

    private BorderLayout printLayout = new BorderLayout();


    private JPanel thumbnailHolder = new JPanel();

    private AlignedFlowLayout alignedLayout = new AlignedFlowLayout();
    private JPanel noteBox = new JPanel();
    private FlatButton reportButton = new FlatButton();

    private BorderLayout noteLayout = new BorderLayout();
    /**
     * The options card gets a listener into this panel, so its return action shows the print card
     * again.
     */
    private ThumbnailOptionsPanel optionsPanel = new ThumbnailOptionsPanel(new PrintCardListener(this));

    //************************************************************************
    // Constructor

    public PrintPanel() {
        try {
            buildUi();
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public PrintPanel(Frame owner, Drill3DStep session) {
        // this() builds the components first, so loadSettings can already set the print button's
        // enabled state.
        this();
        this.session = session;
        this.drill = session.getDrill();
        this.settings = session.getWizardIni();
        this.printJob = session.getSession().getTempoTracker();
        loadSettings();
    }

    void buildUi() {

        this.setOpaque(false);
        this.setSize(new Dimension(630, 533));
        this.setLayout(cardLayout);

        printButton.setFont(new Font("Dialog", Font.BOLD, 12));
        printButton.setFocusPainted(false);
        printButton.setText("Print / Preview");
        printButton.setPreferredSize(new Dimension(120, 28));
        printButton.addActionListener(new PrintThumbsListener(this));

        headerLabel.setText("Print Chart Thumbnails");
        headerLabel.setFont(new Font("Dialog", 0, 26));

        notesArea.setFont(new Font("Dialog", Font.BOLD, 12));
        notesArea.setOpaque(false);
        notesArea.setEditable(false);
        notesArea.setMargin(new Insets(5,5,5,5));
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        centerPanel.setLayout(alignedLayout);

        cardPanel.setLayout(printLayout);

        alignedLayout.setAlignment(1);

        reportButton.setFont(new Font("Dialog", Font.BOLD, 12));
        reportButton.setText("Report Options");
        reportButton.addActionListener(new ReportOptionsListener(this));
        reportButton.setPreferredSize(new Dimension(120, 28));

        noteBox.setLayout(noteLayout);
        noteBox.setBorder(BorderFactory.createRaisedBevelBorder());
        noteBox.setPreferredSize(new Dimension(350, 100));
        noteBox.setVerifyInputWhenFocusTarget(false);

        cardPanel.setOpaque(false);
        centerPanel.setOpaque(false);
        thumbnailHolder.setOpaque(false);
        buttonPanel.setOpaque(false);

        // The print card is added first, so CardLayout shows it when the panel first appears.
        this.add (cardPanel, "print");
        buttonPanel.add(reportButton);
        buttonPanel.add(printButton);
        cardPanel.add(centerPanel, BorderLayout.CENTER);
        cardPanel.add(headerLabel, BorderLayout.NORTH);
        centerPanel.add(thumbnailHolder, null);
        thumbnailHolder.add(noteBox);
        centerPanel.add(buttonPanel);

        noteBox.add(notesArea, BorderLayout.CENTER);

        this.add(optionsPanel, "options");

    }


    /**
     * Applies the settings in the wizard drill.ini file
     */
    public void loadSettings() {

        // A fresh transform on each call drops any size set by an earlier print run.
        pageLayout = new ViewTransform();

        secondarySize = settings.getInt("Display", "SecondarySize=", secondarySize);
        secondaryColor = settings.getColor("Display", "SecondaryColor=", secondaryColor);

        // The button is enabled only when settings were loaded and the session allows printing.
        printButton.setEnabled(settings != null && session.canPrint());
    }

    private void updateNoteText() {

        // The print permission is checked again each time the print card is shown, so the button
        // and note follow the session's current lock state.
        printButton.setEnabled(session.canPrint());

        String note = "This function prints the thumbnail charts of the drill.  \n\n";

        if (!session.canPrint())
            note += "THIS DRILL HAS BEEN LOCKED FROM PRINTING BY IT'S AUTHOR.";

        notesArea.setText(note);
    }

    private boolean hasNotes() {

        // The designer name serves as the notes text; when it is null or empty, the card's notes
        // area stays empty.
        if (drill.designerName == null)
            return false;
        if (drill.designerName.length() == 0)
            return false;
        return true;
    }

    private void addTitleLine(ChartInfoPanel chartPanel, SheetRow setItem) {

        String s;
        if (drill.isUntitled()) {
            s = "File: " + drill.getDisplayName();
        } else {
            s = "Drill: " + drill.getDisplayName();
        }
        if (setItem.name != null) {
            s += "   Set: " + setItem.name;
        }
        chartPanel.setTitleText(s);
    }

    private void addViewpointLine(ChartInfoPanel chartPanel) {

        // Any value other than exactly "director" counts as performer viewpoint; addThumbnail
        // mirrors the chart under the same test, so the label and the drawing agree.
        boolean t = settings.getString("Printing", "Viewpoint", "director").equals("director");
        if (!t)
            chartPanel.setViewpointText("Performer Viewpoint");
        else
            chartPanel.setViewpointText("Director Viewpoint");
    }

    private void addCreatedLine(ChartInfoPanel chartPanel) {
        chartPanel.setLicenseText("Created on Fieldmark Studio.");
    }


    private void addCountLine(ChartInfoPanel chartPanel, String setNumber, SheetRow setItem) {

        // With setNumber "3" and row id 12 the count reads "Set #3  Count: 12 ", and with no set
        // number it becomes " Count: 12 ".
        String s = "";
        if (setNumber != null)
            s = "Set #" + setNumber + " ";

        chartPanel.setCountText(s + " Count: "+setItem.id);
    }

    private void addInfoLines(ChartInfoPanel chartPanel, String setNumber, SheetRow setItem) {
        addTitleLine(chartPanel, setItem);
        addCountLine(chartPanel, setNumber, setItem);
    }

    /**
     * Adds the viewpoint, created and notes lines to the info panel
     */
    private void addInfo(ChartInfoPanel chartPanel) {

        addViewpointLine(chartPanel);
        addCreatedLine(chartPanel);

        if (!hasNotes())
            return;

        chartPanel.setNotesText(drill.designerName);
    }

    /**
     * Applies the current ViewTransform to the renderer
     *
     * @return the configured renderer
     */
    private Ruler createChartRenderer() {

        // Each call builds a new Ruler over the shared pageLayout, fitted to the grid's marks with
        // a 1.5 factor. It draws the cover image if the grid has one and clears its cache
        // otherwise.
        Ruler ruler = new Ruler(pageLayout);
        ruler.loadModel(this.drill.getGrid(), true);
        ruler.fitToMarks(1.5f);
        if(drill.getGrid().hasCover()){
            ruler.setBackgroundImage(this.getToolkit().createImage(drill.getGrid().getCover()),new MediaTracker(this));
        }
        else ruler.clearCache();

        ruler.setStyle(1, 1);

        return ruler;
    }

    /**
     * Creates a chart panel and adds to the info panel
     *
     * @param chartInfo
     */
    private void addThumbnail(ChartInfoPanel chartInfo, SheetRow setItem, SheetRow secondaryItem) {

        short persona = setItem.type;
        int chartId = setItem.id;

        // A secondary that is missing, or that has the same id as the row, leaves secondaryId at
        // -1, meaning no second chart.
        int secondaryId = -1;
        if (secondaryItem != null && secondaryItem.id != setItem.id)
            secondaryId = secondaryItem.id;


        // Only left-aligned rows with a distinct secondary show it, unless the Overlay setting
        // forces it on.
        boolean showSecondary = setItem.align == SheetRow.ALIGN_LEFT && secondaryId != -1;

        // The overlay setting always shows the secondary
        if (settings.getBoolean("Printing", "Overlay", false))
            showSecondary = true;

        OverlayPanel chartPane = new OverlayPanel(drill, chartId,
                secondaryId, persona, showSecondary, false);

        // The thumbnail takes its size from pageLayout, which is 1500 by 855 during
        // printThumbnails.
        Dimension dim = pageLayout.getDimension();
        chartPane.setSize(dim.width, dim.height);
        chartPane.setPreferredSize(new Dimension(dim.width, dim.height));
        chartPane.setVisible(true);

        // Apply renderer
        chartPane.setView(createChartRenderer());

        // Apply theme settings
        chartPane.setShowPoints(settings.getBoolean("Printing", "Labels", true));

        chartPane.setUseBlack(settings.getBoolean("Printing", "SymbolsBlack", false));

        // Non-director viewpoints draw the chart mirrored.
        chartPane.setMirror(!settings.getString("Printing", "Viewpoint", "director").equals("director"));

        chartPane.setShowOverlays(settings.getBoolean("Printing", "Text", true));

        chartPane.setMarker(secondaryColor, secondarySize);
        
        chartPane.setZoom(1.6f);

        chartInfo.addChart(chartPane);
    }

    /**
     * Returns the set item adjacent to the index
     *
     * @param setTable
     * @param index
     * @return null when no adjacent items
     */
    private SheetRow findSecondaryItem(SheetRows setTable, int index) {

        // Check settings
        if (!settings.getBoolean("Printing", "Overlay", false))
            return null;
        // Right-aligned rows never get a secondary.
        if (setTable.itemAt(index).align == SheetRow.ALIGN_RIGHT)
            return null;

        int count = setTable.size();

        // "next" and "previous" are matched without regard to case; any other value gives null. At
        // index 0 "previous" gives null, and at the last index "next" gives null.
        if (settings.getString("Printing", "Secondary", "next").equalsIgnoreCase("next")) {
            if (index < count-1)
            return setTable.itemAt(index+1);
        }
        else if (settings.getString("Printing", "Secondary", "next").equalsIgnoreCase("previous")) {
            if (index > 0)
                return setTable.itemAt(index-1);
        }
        return null;
    }

    private void printThumbnails() {

        // The size must be set before any thumbnail is built, because addThumbnail and the
        // renderers read it from pageLayout.
        pageLayout.setSize(1500, 855);
        J2FlowPrinter printable = new J2FlowPrinter();

        SheetRows setTable = drill.getTabSet();
        int last = setTable.size();

        int count = 0;
        ThumbnailGridPanel grid = null;
        // With 5 visible rows and 4 per page, the fourth visible row fills a page, which is
        // flushed and count reset. The fifth row starts a new grid, and the last iteration flushes
        // it as a partial page. Hidden rows are skipped without adding to count.
        for (int i=0; i<last; i++) {
            SheetRow item = setTable.itemAt(i);
            if (item.visible) {
                ChartInfoPanel info = new ChartInfoPanel();

                addInfoLines(info, setTable.formatLabel(i,true), item);  //index, use name
                addThumbnail(info, item, findSecondaryItem(setTable, i));
                addInfo(info);

                if (grid == null)
                    grid = new ThumbnailGridPanel();
                grid.addChartInfo(info);

                count ++;
            }
            // Print full page, or partial page at end
            boolean full = count >= settings.getInt("Printing", "ThumbsPerPage", 4);
            boolean partial = i == last-1 && grid != null;
            // Each grid page is followed by a page eject, so the next grid starts on a fresh
            // sheet.
            if (full | partial) {
                J2PanelPrinter page = new J2PanelPrinter();
                page.setPanel(grid);
                printable.addFlowable(page);
                printable.addFlowable(new PageEject());
                grid = null;
                count = 0;
            }
        }
        printDocument(printable, "Thumbs");
    }

    /**
     * Adds pageable to PrintJob and shows it when previewing
     *
     * @param pageable
     * @param section
     */
    private void printDocument(J2Pageable pageable, String section) {

        // The job is reset, given the pages and scaled before loadSettings and showPreview, which
        // read the page setup stored under this section.
        printJob.newJob("Fieldmark Studio Chart");
        printJob.addPageable(pageable);
        printJob.setPreviewScale(1.0);
        printJob.setSeparateThread(false);
        printJob.loadSettings(section, PrintJob.DEFAULT_PREVIEW_OFF, true);
        printJob.showPreview(this);

        // The page setup is stored under the section only when the print is confirmed.
        if (printJob.wasPrintConfirmed()) {
            printJob.saveSettings(section);
        }
    }

    //************************************************************************

    private void onPrintClicked(ActionEvent e) {
        printThumbnails();
    }

    private void onOptionsClicked(ActionEvent e) {
        // The options card is reloaded from the current settings each time before it is shown.
        optionsPanel.setSettings(settings);
        cardLayout.show(this, "options");
    }

    private void showPrintCard(ActionEvent e) {
        cardLayout.show(this, "print");
    }

    //************************************************************************

    /**
     * Applies skin data to the ui
     * @param decorator
     */
    public void applyTheme(SkinDecorator decorator) {
        headerLabel.setForeground(decorator.stageFontColor);
        optionsPanel.applyTheme(decorator);
    }

    /**
     * Switches view to the Print card
     */
    public synchronized void showPrintPage() {
        cardLayout.show(this, "print");
        // The note and print button are refreshed after the switch.
        updateNoteText();
    }

    //************************************************************************
    // Listeners

    static class PrintCardListener implements ActionListener{

        final PrintPanel adaptee;

        PrintCardListener(PrintPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.showPrintCard(e);
        }
    }

    static class PrintThumbsListener implements ActionListener{

        final PrintPanel adaptee;

        PrintThumbsListener(PrintPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.onPrintClicked(e);
        }
    }

    static class ReportOptionsListener implements ActionListener{

        final PrintPanel adaptee;

        ReportOptionsListener(PrintPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.onOptionsClicked(e);
        }
    }

    //************************************************************************

}
