package app.zaldaza;

import app.PlaybackController;
import app.SkinDecorator;
import app.chart.view.Ruler;
import app.chart.view.ViewTransform;
import app.config.Point2;
import app.drill.Cell;
import app.drill.DrillFile;
import app.drill.Label;
import app.drill.SheetRow;
import app.drill.SheetRows;
import app.drill2.Drill3DStep;
import app.drill2.FeaturePromptPlugin;
import layout.AlignedFlowLayout;
import app.util.IniFile;
import app.util.PrintJob;
import app.widgets.FlatButton;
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
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This panel contains two cards: a print card with a summary of the current
 * report options and the Report Options and Print / Preview buttons, and the
 * report options card.
 */
public class DrillBookPanel extends JPanel {
    private PlaybackController session;

    /** The point size of the secondary drill lines. */
    private int secondarySize = 2;

    /** The color of the secondary drill lines. */
    private Color secondaryColor = Color.black;

    /** The .ini settings for printing. */
    private IniFile printSettings;

    /** The source drill for this instance. */
    private DrillFile drill = null;

    /** The production this drill book represents. */
    private Drill3DStep production;

    /** The name of the person for whom we're printing the book. */
    private String personName;

    /** Object in charge of printing. */
    private PrintJob printJob;

    private FlatButton printButton = new FlatButton();

    private JPanel buttonPanel = new JPanel();
    private JPanel printCard = new JPanel();
    private CardLayout cardLayout = new CardLayout();
    private LayeredLabel banner = new LayeredLabel();
    private JPanel centerPanel = new JPanel();
    private JTextArea summaryArea = new JTextArea();
    private BorderLayout borderLayout = new BorderLayout();
    private JPanel optionsHolder = new JPanel();
    private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
    private JPanel optionsBorderPanel = new JPanel();
    private FlatButton reportOptionsButton = new FlatButton();
    private BorderLayout optionsLayout = new BorderLayout();
    private DrillBookOptionsPanel optionsPanel =
        new DrillBookOptionsPanel(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onShowPrint(e);
            }
        });

    /**
     * Constructs the component.
     */
    public DrillBookPanel() {
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Constructs the class with an associated session and drill.
     * @param sess The play session.
     * @param prod The 3D drill object to print.
     * @param name The name of the person for whom we print the drill.
     */
    public DrillBookPanel(PlaybackController sess, Drill3DStep prod, String name) {
        // The no-argument constructor builds the components first, so loadSettings can set the
        // print button.
        this();
        session = sess;
        production = prod;
        drill = prod.getDrill();
        personName = name;
        printSettings = prod.getWizardIni();
        printJob = prod.getSession().getTempoTracker();
        loadSettings();
    }
    void initComponents() {
        setOpaque(false);
        setSize(new Dimension(630, 533));
        setLayout(cardLayout);
        printButton.setFont(new java.awt.Font("Dialog", 1, 12));
        printButton.setFocusPainted(false);
        printButton.setText("Print / Preview");
        printButton.setPreferredSize(new Dimension(120, 28));
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onPrintClicked(e);
            }
        });
        banner.setText("Print My Personalized Drill Book");
        banner.setFont(new java.awt.Font("Dialog", 0, 26));
        summaryArea.setFont(new java.awt.Font("Dialog", 1, 12));
        summaryArea.setOpaque(false);
        summaryArea.setEditable(false);
        summaryArea.setMargin(new Insets(5, 5, 5, 5));
        summaryArea.setLineWrap(true);
        summaryArea.setWrapStyleWord(true);
        centerPanel.setLayout(centerLayout);
        printCard.setLayout(borderLayout);
        centerLayout.setAlignment(1);
        reportOptionsButton.setFont(new java.awt.Font("Dialog", 1, 12));
        reportOptionsButton.setText("Report Options");
        reportOptionsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onReportOptionsClicked(e);
            }
        });
        reportOptionsButton.setPreferredSize(new Dimension(120, 28));
        optionsBorderPanel.setLayout(optionsLayout);
        optionsBorderPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        optionsBorderPanel.setPreferredSize(new Dimension(420, 120));
        optionsBorderPanel.setVerifyInputWhenFocusTarget(false);
        printCard.setOpaque(false);
        centerPanel.setOpaque(false);
        optionsHolder.setOpaque(false);
        buttonPanel.setOpaque(false);

        // Card names "print" and "options" are the keys used by cardLayout.show elsewhere.
        add(printCard, "print");
        buttonPanel.add(reportOptionsButton);
        buttonPanel.add(printButton);
        printCard.add( centerPanel, BorderLayout.CENTER);
        printCard.add(banner, BorderLayout.NORTH);
        centerPanel.add(optionsHolder, null);
        optionsHolder.add(optionsBorderPanel);
        centerPanel.add(buttonPanel);
        optionsBorderPanel.add(summaryArea, BorderLayout.CENTER);
        add(optionsPanel, "options");
    }
    /**
     * Loads our settings from the settings .ini (passed to constructor.)
     */
    public void loadSettings() {
        secondarySize = printSettings.getInt("Display", "SecondarySize=", secondarySize);
        secondaryColor = printSettings.getColor("Display", "SecondaryColor=", secondaryColor);
        // The button starts disabled for a drill locked with showBorders; updateSummary later
        // resets it from canPrint.
        printButton.setEnabled(!production.getDrill().showBorders);
    }
    private void updateSummary() {
        // The lock message below depends on this enabled state, so it must be set before the text
        // is built.
        printButton.setEnabled(production.canPrint());
        StringBuffer buf = new StringBuffer("This prints a personalized drill book for " + personName +".  \n\n");
        buf.append("The Report Options are currently set to print ");
        // Without a production ini the summary always names the single drill, whatever MergeDrills
        // says, matching printBook.
        if (!production.isProductionIniFound()) {
            buf.append(" charts from the drill \"" +
                drill.getDisplayName() + ".\"  ");
        } else if (printSettings.getBoolean("Printing", "MergeDrills", true)) {
            buf.append("all of the drills of the production \"" +
                production.getTitle() + ".\"  ");
        } else {
            buf.append(" charts from the drill \"" +
                drill.getDisplayName() + ".\"  ");
        }
        if (!printButton.isEnabled()) {
            buf.append("\n\nTHIS DRILL HAS BEEN LOCKED FROM PRINTING BY IT'S AUTHOR.");
        }
        summaryArea.setText(buf.toString());
    }
    /**
     * Finds the previous page of the drill that is visible.
     * @param tabs The tab set from which to find the page.
     * @param index The current page index.
     * @return The visible previous page to print.
     */
    private SheetRow findPrevPage(SheetRows tabs, int index) {
        // Recurses past hidden rows; returns null when no visible row precedes index, including
        // when index is 0.
        index--;
        if (index < 0) {
            return null;
        }
        if (!tabs.itemAt(index).visible) {
            return findPrevPage(tabs, index);
        }
        return tabs.itemAt(index);
    }
    /**
     * Finds the next page of the drill that is visible.
     * @param tabs The tab set from which to find the page.
     * @param index The current page index.
     * @return The visible next page to print.
     */
    private SheetRow findNextPage(SheetRows tabs, int index) {
        // Mirrors findPrevPage; returns null when no visible row follows index.
        index++;
        if (index >= tabs.size()) {
            return null;
        }
        if (!tabs.itemAt(index).visible) {
            return findNextPage(tabs, index);
        }
        return tabs.itemAt(index);
    }
    /**
     * Scales the transform and moves its offset to the selected group's
     * point on the given page. A zero scale resets the offset to the origin.
     * @param drill the drill file in which the page exists.
     * @param rtrans The transform to scale.
     * @param baseScreenscale the factor applied to the current scale.
     * @param i The page index to frame.
     */
    private void fitPageToCanvas(DrillFile drill, ViewTransform rtrans,
                                 float baseScreenscale, int i) {
        // The scale is multiplied and rounded to a whole number, so a current scale of 10 with
        // factor 0.25 becomes 3 (2.5 rounds up).
        rtrans.setScale(Math.round(rtrans.scale * baseScreenscale));
        Cell cell = drill.getPage(i).binarySearch(
            drill.getSelectedGroup());
        // A page with no cell for the selected group keeps the offset at the origin.
        if (cell == null) {
            rtrans.setOffset(0, 0);
            return;
        }
        Point2 pt = cell.position;
        int orix = Math.round(pt.x);
        int oriy = Math.round(pt.y);
        // With a zero factor the offset goes to the origin.
        if (baseScreenscale == 0) {
            rtrans.setOffset(0, 0);
        } else {
            rtrans.setOffset(orix, oriy);
        }
    }
    /**
     * For a two-page spread, collects the points of the selected group's
     * cells on the pages from row0 to row1 and from row1 to row2.
     * If row0 or row2 is null, that range isn't collected.
     * @param drill The drill file.
     * @param row0 The row before the spread.
     * @param row1 The center spread.
     * @param row2 The right hand spread.
     * @return An array of points for the cells.
     */
    private Point2[] collectPageFrames(DrillFile drill,
                                       SheetRow row0, SheetRow row1, SheetRow row2) {
        Vector buf = new Vector();
        if (row0 != null) {
            // Both ranges include row1, so its point appears twice when both neighbours exist;
            // pages between the bounds are included even when hidden.
            for (int i = row0.id; i <= row1.id; i++) {
                Cell cell = drill.getPage(i).binarySearch(
                    drill.getSelectedGroup());
                // Pages where the selected group has no cell are skipped, so the array may be
                // shorter than the page range.
                if (cell == null) {
                    continue;
                }
                buf.add(cell.position);
            }
        }
        if (row2 != null){
            for (int i = row1.id; i <= row2.id; i++) {
                Cell cell = drill.getPage(i).binarySearch(
                    drill.getSelectedGroup());
                if (cell == null) {
                    continue;
                }
                buf.add(cell.position);
            }
        }
        Point2[] pts = new Point2[buf.size()];
        buf.copyInto(pts);
        return pts;
    }
    /**
     * The preview is shown at zoom 1; when the print is confirmed, the page setup is stored under
     * the identifier.
     */
    private void printDocument(J2Pageable pageable, String identifier) {
        PrintJob pj = printJob;
        pj.newJob("3D Drill Book");
        pj.addPageable(pageable);
        pj.setPreviewScale(1.0);
        pj.setSeparateThread(false);
        pj.loadSettings(identifier, PrintJob.DEFAULT_PREVIEW_OFF, true);
        pj.showPreview(this);
        if (pj.wasPrintConfirmed()) {
            pj.saveSettings(identifier);
        }
    }
    /**
     * Creates a two-page view of the drill for the guide book (landscape)
     * @param drill The drill containing the page to preview.
     * @param row0 The page before the spread, if any.
     * @param row1 The center row of the spread.
     * @param row2 The page after the center page, if any.
     * @return A drawn drill page.
     */
    private OverlayPanel createSpreadView(DrillFile drill, SheetRow row0, SheetRow row1, SheetRow row2) {
        int pageIndex = row1.id;
        Dimension panelSize = new Dimension(900, 513);
        ViewTransform rtrans = new ViewTransform();
        rtrans.setSize(panelSize.width, panelSize.height);
        Ruler ruler = new Ruler(rtrans);
        ruler.loadModel(drill.getGrid(), true);
        // The spread is framed at a quarter of the ruler's scale around the selected group's point
        // on the center page, then drawn at zoom 2.
        final float scale = .25f;
        fitPageToCanvas(drill, rtrans, scale, pageIndex);
        if (drill.getGrid().hasCover()) {
            ruler.setBackgroundImage(this.getToolkit().
                createImage(drill.getGrid().getCover()), new MediaTracker(this));
        } else {
            ruler.clearCache();
        }
        ruler.setStyle(1, 1);
        OverlayPanel epanel = new OverlayPanel(drill, pageIndex, -1, 0, false, false);
        epanel.setSize(panelSize.width, panelSize.height);
        epanel.setPreferredSize(new Dimension(panelSize.width, panelSize.height));
        epanel.setVisible(true);
        epanel.setView(ruler);
        epanel.setShowPoints(printSettings.getBoolean("Printing", "Labels", true));
        epanel.setAxesVisible(true);
        epanel.setUseBlack(printSettings.getBoolean("Printing", "SymbolsBlack", false));
        epanel.setShowOverlays(false);
        epanel.setMarker(secondaryColor, secondarySize);
        epanel.setZoom(2);
        // Pages are refreshed and the ruler laid out only after all view settings are applied.
        drill.refreshPages();
        ruler.updateLayout();
        epanel.setPathPoints( collectPageFrames(drill, row0, row1, row2));
        return epanel;
    }
    /**
     * Creates a view of the specified page, with the secondary page if any.
     * The ruler is fitted to the marks of the grid.
     * Pairs are exposed only for a left-aligned page that has a secondary page.
     * @param drill The drill containing the page to preview.
     * @param page The page to view.
     * @param next the secondary page.
     * @return A drawn drill page.
     */
    private OverlayPanel createPageView(DrillFile drill, SheetRow page,
                                      SheetRow next) {
        // A secondary page equal to the primary one is treated as absent (nextIndex stays -1).
        short inout = page.type;
        int pageIndex = page.id;
        int nextIndex = -1;
        if (next != null) {
            if (next.id != page.id) {
                nextIndex = next.id;
            }
        }
        // Pairs are drawn only for a left-aligned primary page with a distinct secondary page.
        boolean pairsExposed = page.align == SheetRow.ALIGN_LEFT &&
            nextIndex != -1;
        Dimension panelSize = new Dimension(900, 513);
        ViewTransform rtrans = new ViewTransform();
        rtrans.setSize(panelSize.width, panelSize.height);
        Ruler ruler = new Ruler(rtrans);
        ruler.loadModel(drill.getGrid(), true);
        // Unlike the spread view, this view fits the ruler to the grid marks instead of centering
        // on the selected group.
        ruler.fitToMarks(1.5f);
        if (drill.getGrid().hasCover()) {
            ruler.setBackgroundImage(this.getToolkit().
                                     createImage(drill.getGrid().getCover()), new MediaTracker(this));
        } else {
            ruler.clearCache();
        }
        ruler.setStyle(1, 1);
        OverlayPanel epanel = new OverlayPanel(drill,
            pageIndex, nextIndex, inout, pairsExposed, false);
        epanel.setSize(panelSize.width, panelSize.height);
        epanel.setPreferredSize(new Dimension(panelSize.width, panelSize.height));
        epanel.setVisible(true);
        epanel.setView(ruler);
        epanel.setShowPoints(false);
        epanel.setAxesVisible(true);
        epanel.setUseBlack(printSettings.getBoolean("Printing", "SymbolsBlack", false));
        epanel.setShowOverlays(printSettings.getBoolean("Printing", "Text", true));
        epanel.setMarker(secondaryColor, secondarySize);
        epanel.setZoom(1);
        drill.refreshPages();
        ruler.updateLayout();
        return epanel;
    }

    private void addMessagePage(DrillFile drill, String text, J2FlowPrinter printer) {
        PageGridPanel panel = new PageGridPanel();
        panel.addPanel(new DrillTitlePanel(drill, text));
        panel.addSpacer();
        J2PanelPrinter panelPrinter = new J2PanelPrinter();
        panelPrinter.setPanel(panel);
        printer.addFlowable(panelPrinter);
        printer.addFlowable(new PageEject());
    }

    /**
     * Finds the appropriate secondary page for the primary page passed in.
     * None is used when overlays are printed or the primary page is
     * right-aligned; otherwise the settings choose the next or previous
     * visible page.
     * @param tabs The tab set from which to find the secondary page.
     * @param index The primary page index.
     * @return the secondary tab to preview, or null.
     */
    private SheetRow findSecondaryPage(SheetRows tabs, int index) {
        // Overlay printing and right-aligned pages never get a secondary page; an unrecognised
        // Secondary value also yields null.
        if (printSettings.getBoolean("Printing", "Overlay", false)) {
            return null;
        }
        if (tabs.itemAt(index).align ==
            SheetRow.ALIGN_RIGHT) {
            return null;
        }
        String nextStr = printSettings.getString("Printing", "Secondary", "next");
        // The Secondary setting is compared without regard to case and defaults to "next".
        if (nextStr.equalsIgnoreCase("next")) {
            return findNextPage(tabs, index);
        } else if (nextStr.equalsIgnoreCase("previous")) {
            return findPrevPage(tabs, index);
        }
        return null;
    }
    /**
     * Adds the specified drill to the print job. The drill need not be the
     * same as drill associated with the Drill Book or production.
     * @param drill The drill containing the page to preview.
     * @param label The cast member the pages are printed for.
     * @param printer The job in which to store the flowables.
     */
    private void addDrillPages(DrillFile drill, Label label,
                               J2FlowPrinter printer) {
        SheetRows tabs = drill.getTabSet();
        PageGridPanel gridPanel = new PageGridPanel();
        // The cover occupies the first grid slot, so the first drill page shares its printed sheet
        // with the cover.
        if (printSettings.getBoolean("Printing", "DrillBookCover", true)) {
            gridPanel.addPanel(new DrillTitlePanel(drill, label));
        }
        // Only rows below countWithinLimit are printed, and the last-page flush is keyed to this
        // limit rather than to tabs.size().
        int limit = tabs.countWithinLimit();
        for (int i = 0; i < limit; i++) {
            SheetRow page = tabs.itemAt(i);
            // row0 and row2 are the nearest visible neighbours; either is null at the ends of the
            // tab set, which limits the spread to one side.
            SheetRow row0 = findPrevPage(tabs, i);
            SheetRow row2 = findNextPage(tabs, i);
            if (page.visible) {
                DrillBookPreviewPanel pagePanel = new DrillBookPreviewPanel(session, drill,
                    printSettings, label, i);
                SheetRow otherPage = findSecondaryPage(tabs, i);
                pagePanel.addPanel(0, createPageView(drill, page, otherPage));
                OverlayPanel spreadPanel = createSpreadView(drill, row0, page, row2);
                pagePanel.addPanel(1, spreadPanel);
                pagePanel.update(spreadPanel.getView());
                if (gridPanel == null) {
                    gridPanel = new PageGridPanel();
                }
                gridPanel.addPanel(pagePanel);
            }
            // Emit a printed page once two panels are collected or the last row is reached.
            if (gridPanel != null && ((gridPanel.getCount() == 2) | (i == limit - 1))) {
                // A lone panel on the final page gets a spacer so the two-cell grid keeps its
                // half-page proportions.
                if (gridPanel.getCount() == 1) {
                    gridPanel.addSpacer();
                }
                J2PanelPrinter panelPrinter = new J2PanelPrinter();
                panelPrinter.setPanel(gridPanel);
                printer.addFlowable(panelPrinter);
                printer.addFlowable(new PageEject());
                gridPanel = null;
            }
        }
    }
    /**
     * Adds the pages of all of the drills of the production, in the order
     * found, after an optional cover page. Drills that are locked from
     * printing, or whose cast doesn't contain the person, produce a message
     * page instead.
     * @param printer The flow printer.
     */
    private void addMergedDrillPages(J2FlowPrinter printer) {
        if (printSettings.getBoolean("Printing", "DrillBookCover", true)) {
                J2PanelPrinter panelPrinter = new J2PanelPrinter();
                // Page rule 3 is passed to the cover printer alone; the drill page printers keep
                // the default.
                panelPrinter.setPageRule(3);
                CoverPagePanel coverPage = new CoverPagePanel(session.getMainPanel(),
                    this.printSettings, personName);
                panelPrinter.setPanel(coverPage);
                printer.addFlowable(panelPrinter);
                printer.addFlowable(new PageEject());
        }
        String[] list = production.getDrillPaths();
        for (int i = 0; i < list.length; i++) {
            // Each drill path is opened into a new DrillFile, so the panel's own drill is left
            // untouched.
            DrillFile drill =
                new DrillFile(FeaturePromptPlugin.defaultSettings(production.getSession()));
            drill.openFile(list[i]);
            drill.setSettings(FeaturePromptPlugin.defaultSettings(session));
            Label label = drill.getCastList().findMatch(production.getCastInfo(), personName);
            // A locked drill or a missing cast entry yields a one-page message instead of pages,
            // and the loop moves to the next drill.
            if (drill.showBorders) {
                addMessagePage(drill, "This drill is locked from printing.",printer);
                continue;
            }
            if (label == null) {
                addMessagePage(drill, "You are not found in this drill's cast.",printer);
                continue;
            }
            // The person's label becomes the selected group before pages are built, because
            // framing and frame collection follow the selected group.
            drill.setSelectedGroup(label.getLabelId(), 0);
            drill.refreshCasts();
            addDrillPages(drill, label, printer);
        }
    }
    /**
     * Prints the drill book, either for all drills of the production or for
     * the current drill only, depending on the settings.
     */
    private void printBook() {
        try {
            J2FlowPrinter printer =
                new J2FlowPrinter();
            // Merging needs both the MergeDrills setting and a production ini; otherwise only the
            // current drill is printed, for the production's cast info.
            if (printSettings.getBoolean("Printing", "MergeDrills", true)
                && production.isProductionIniFound()) {
                addMergedDrillPages(printer);
            } else {
                addDrillPages(drill, production.getCastInfo(), printer);
            }
            printDocument(printer, "DrillBook");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onPrintClicked(ActionEvent e) {
        printBook();
    }

    final void onReportOptionsClicked(ActionEvent e) {
        optionsPanel.bindContext(production);
        cardLayout.show(this, "options");
    }
    /**
     * Shows the print card and updates its summary.
     * @param e The triggering action.
     */
    final void onShowPrint(ActionEvent e) {
        cardLayout.show(this, "print");
        updateSummary();
    }
    /**
     * Applies the skin colors.
     */
    public void applyTheme(SkinDecorator deco) {
        banner.setForeground(deco.stageFontColor);
        optionsPanel.applyTheme(deco);
    }

    public synchronized void refresh() {
        cardLayout.show(this, "print");
        // The lock state is applied here, then updateSummary overrides it with canPrint.
        printButton.setEnabled(!drill.showBorders);
        updateSummary();
    }
}
