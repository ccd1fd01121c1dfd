package app.perspective;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

import app.PlaybackController;
import app.SkinDecorator;
import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.drill2.PluginEntry;
import app.util.FileUtil;

/**
 * A panel to display the contents of the native drills and productions directory
 * within it.  Also provides buttons for importing drills and deleting items.
 * 
 */
public class DrillManagerPanel extends JPanel {

    // reference to the "master" application dispatcher
    private PlaybackController project;
    /**
     * Set only by the controller constructor; stays null with the no-argument constructor.
     */
    private Frame parentFrame;
    private PluginEntry store;

    // all of the main layout components are defined in this section
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel centerPanel = new JPanel();
    private JPanel listPanel = new JPanel();
    private BorderLayout listLayout = new BorderLayout();
    private JList drillList = new JList();
    private JPanel buttonPanel = new JPanel();
    private ColumnLayout centerLayout = new ColumnLayout();
    private JButton deleteButton = new JButton();
    private JButton importButton = new JButton();
    private AlignedFlowLayout buttonPanelLayout = new AlignedFlowLayout();
    private JPanel northPanel = new JPanel();
    private LayeredLabel titleLabel = new LayeredLabel();
    private Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    private JButton exportButton = new JButton();
    private JPanel contentPanel = new JPanel();
    private ColumnLayout contentLayout = new ColumnLayout();

    /** Initializes a blank screen for the drill components list */
    public DrillManagerPanel() {
        try {
            buildUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initializes a drill components list attached to a specific PlaybackController object.
     * 
     * @param proj Target PlaybackController object
     */
    public DrillManagerPanel(PlaybackController proj) {
        this();
        this.project = proj;
        // Calls this() first, so the UI is built before any controller lookups run.
        parentFrame = project.getMainPanel().getFrame();
        store = project.getTrackerView();
        // hide the export button
        exportButton.setVisible(false);
    }

    /**
     * Builds the components of this panel.
     * 
     */
    private void buildUi() {

        this.setLayout(mainLayout);
        centerPanel.setLayout(centerLayout);
        listPanel.setLayout(listLayout);
        // Enabled only while a list item is selected; see updateButtons.
        deleteButton.setEnabled(false);
        deleteButton.setFont(new java.awt.Font("Dialog", 1, 12));
        deleteButton.setFocusPainted(false);
        deleteButton.setText("Delete Drill");
        deleteButton.addActionListener(new DeleteButtonListener(this));

        importButton.setFont(new java.awt.Font("Dialog", 1, 12));
        importButton.setFocusPainted(false);
        importButton.setText("Import a Drill");
        importButton.addActionListener(new ImportButtonListener(this));

        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setAlignment(FlowLayout.CENTER);

        drillList.setBackground(Color.lightGray);
        drillList.setFont(new java.awt.Font("Dialog", 1, 12));
        drillList.setBorder(BorderFactory.createLoweredBevelBorder());
        drillList.setOpaque(true);
        drillList.addListSelectionListener(new DrillListSelectionListener(this));

        titleLabel.setFont(new java.awt.Font("Dialog", 0, 22));
        titleLabel.setText("3D Drill File Manager");

        listPanel.setBackground(Color.white);
        listPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        listPanel.setOpaque(false);
        this.setBorder(emptyBorder);
        this.setOpaque(false);
        exportButton.setEnabled(false);
        exportButton.setFont(new java.awt.Font("Dialog", 1, 12));
        exportButton.setFocusPainted(false);
        exportButton.setText("Export");
        exportButton.addActionListener(new ExportButtonListener(this));
        // Width is capped at 550 pixels and height is unbounded (Integer.MAX_VALUE).
        centerPanel.setMaximumSize(new Dimension(550, 2147483647));
        centerPanel.setOpaque(false);
        northPanel.setOpaque(false);
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(130, 95));

        contentPanel.setLayout(contentLayout);
        contentLayout.setAlignment(FlowLayout.CENTER);
        contentPanel.setOpaque(false);

        centerPanel.add(listPanel);
        listPanel.add(drillList, BorderLayout.CENTER);
        centerPanel.add(buttonPanel);
        buttonPanel.add(importButton);
        buttonPanel.add(exportButton);
        buttonPanel.add(deleteButton);

        northPanel.add(titleLabel);

        contentPanel.add(centerPanel);
        this.add(contentPanel, java.awt.BorderLayout.CENTER);
        this.add(northPanel, java.awt.BorderLayout.NORTH);
    }

    /**
     * Lists the entries starting with "+" in the drills directory.
     * 
     */
    private void refreshDrillList() {
        // update drill list model
        String fullPath = store.getPaths().getLessonsDir();
        // Only names beginning with "+" are shown. Import folders are always given that prefix.
        String[] files = FileUtil.listFileNames(fullPath);
        Vector model = new Vector();

        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            if (file.startsWith("+")) {
                model.add(new DrillListItem(this, file));
            }
        }

        drillList.setListData(model);
    }

    private String chooseImportFile() {
        JFileChooser chooser = new JFileChooser();

        chooser.setFileFilter(new DrillFileFilter(this));
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // An empty file name clears any earlier selection in the chooser.
        chooser.setSelectedFile(new File(""));
        chooser.setApproveButtonText("Import");
        chooser.setDialogTitle("Select a 3D Drill or Production file to import.");

        // show dialog; no file unless it was approved
        if (chooser.showOpenDialog(parentFrame) != JFileChooser.APPROVE_OPTION) {
            // Cancel, close or error all return null.
            return null;
        }

        return chooser.getSelectedFile().getAbsolutePath();
    }

    void importDrill(java.awt.event.ActionEvent evt) {
        String file = chooseImportFile();
        // take no action if dialog was cancelled
        if (file == null) {
            return;
        }

        DrillImporter importer = new DrillImporter(project);
        // The target folder becomes "+imported.<base name>". DrillListItem splits it into folder
        // "imported" and display name "<base name>".
        importer.importFile(file, "+imported." + FileUtil.getFileName(file));
        refreshDrillList();
    }

    /**
     * Handles the export button; does nothing.
     *
     * @param evt the button event
     */
    final void handleExport(java.awt.event.ActionEvent evt) {
    }

    /**
     * Deletes the selected 3D drill or production file.
     * 
     * @param evt the button event
     */
    final void deleteDrill(java.awt.event.ActionEvent evt) {
        // show a confirmation dialog
        DrillListItem item = (DrillListItem) drillList.getSelectedValue();
        // The item path is appended directly to the drills directory, so getLessonsDir() must end
        // with a separator.
        String fullPath = store.getPaths().getLessonsDir() + item.fullPath;
        int which = -1;

        // Only the prompt wording depends on production versus drill; deletion is the same for
        // both.
        if (FileUtil.hasExtension(fullPath, ".prod")) {
            which = JOptionPane.showConfirmDialog(
                    this.parentFrame,
                    "Are you sure you want to delete the production \n" + item.displayName + "?",
                    "Okay to delete?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
        } else {
            which = JOptionPane.showConfirmDialog(
                    this.parentFrame,
                    "Are you sure you want to delete the drill \n" + item.displayName + "?",
                    "Okay to delete?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

        }

        if (which == JOptionPane.YES_OPTION) {
            // an imported drill is a folder: its files go first
            FileUtil.clearFolder(fullPath);
            FileUtil.deleteFile(fullPath);
            refreshDrillList();
        }

    }

    /**
     * Enables the delete and export buttons while an item is selected.
     * 
     */
    void updateButtons(ListSelectionEvent evt) {
        // Both buttons follow whether anything is selected in the list.
        deleteButton.setEnabled(!drillList.isSelectionEmpty());
        exportButton.setEnabled(!drillList.isSelectionEmpty());

    }

    /**
     * Applies current UI color scheme to application
     * @param decorator skin providing the colors
     */
    public void applyTheme(SkinDecorator decorator) {
        titleLabel.setForeground(decorator.colorScheme);
    }

    /**
     * Reloads the drill list.
     * 
     */
    public synchronized void refresh() {
        // synchronized on this panel, so concurrent refresh() calls run one at a time.
        refreshDrillList();
    }

    /**
     * Called when the panel is shown; does nothing.
     */
    public synchronized void onShow() {
    }
}
