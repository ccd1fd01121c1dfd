/*
 * Builds a Swing form for coordinate report print options and maps its controls to and from the
 * "Printing" section of an IniFile taken from a Drill3DStep. loadSettings must run first, because
 * it stores the IniFile and fills the fields, radio groups and check boxes, using defaults for
 * missing keys. The Save and Cancel buttons reach handleSave and handleCancel through SaveListener
 * and CancelListener. Save writes every control back and saves the file. Both paths then notify
 * the ActionListener given to the constructor with an event whose command string tells accepted
 * from cancelled.
 */
package app.zaldaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.SkinDecorator;
import app.drill2.Drill3DStep;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.util.IniFile;
import app.widgets.FlatButton;
import ui.beans.LayeredLabel;

public class CoordOptionsPanel extends JPanel {

  /**
   * Owner notified after Save or Cancel; the events it gets carry this panel as source and id 0.
   */
  private ActionListener listener;
  /**
   * Assigned only in loadSettings, and saveSettings writes into this same object, so loadSettings
   * must be called before the Save button is pressed.
   */
  private IniFile settings;

  public CoordOptionsPanel(ActionListener actionListener) {
    // Exceptions from building the components are printed here rather than thrown to the caller.
    try {
      initComponents();
      listener = actionListener;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private BorderLayout mainLayout = new BorderLayout();
  private LayeredLabel headerLabel = new LayeredLabel();
  private JPanel optionsBox = new JPanel();
  private AlignedFlowLayout optionsBoxLayout = new AlignedFlowLayout();
  private JPanel resolutionPanel = new JPanel();
  private JLabel resolutionLabel = new JLabel();
  private JRadioButton eighthButton = new JRadioButton();
  private JRadioButton quarterButton = new JRadioButton();
  private JRadioButton halfButton = new JRadioButton();
  private JRadioButton wholeButton = new JRadioButton();
  private JPanel terminologyPanel = new JPanel();
  private JLabel terminologyLabel = new JLabel();
  private JPanel termsPanel = new JPanel();
  private JPanel spacerPanel = new JPanel();
  private ColumnLayout terminologyLayout = new ColumnLayout();
  private ColumnLayout resolutionLayout = new ColumnLayout();
  private BorderLayout termsLayout = new BorderLayout();
  private JPanel topTermPanel = new JPanel();
  private JPanel bottomTermPanel = new JPanel();
  private JPanel leftTermPanel = new JPanel();
  private JPanel rightTermPanel = new JPanel();
  private JLabel topLabel = new JLabel();
  private JTextField topField = new JTextField();
  private JLabel bottomLabel = new JLabel();
  private JLabel leftLabel = new JLabel();
  private JTextField leftField = new JTextField();
  private JLabel rightLabel = new JLabel();
  private JTextField rightField = new JTextField();
  private JTextField bottomField = new JTextField();
  private JPanel savePanel = new JPanel();
  private FlatButton cancelButton = new FlatButton();
  private FlatButton saveButton = new FlatButton();
  private JPanel bottomPanel = new JPanel();
  private JPanel buttonRow = new JPanel();
  private AlignedFlowLayout bottomPanelLayout = new AlignedFlowLayout();
  private JPanel centerPanel = new JPanel();
  private JCheckBox printSubSetsCheck = new JCheckBox();
  private ButtonGroup resolutionGroup = new ButtonGroup();
  private JPanel mergePanel = new JPanel();
  private JCheckBox mergeCheck = new JCheckBox();
  private JTextArea mergeHelpText = new JTextArea();
  private BorderLayout mergeLayout = new BorderLayout();
  private JPanel subsetsPanel = new JPanel();
  private BorderLayout subsetsLayout = new BorderLayout();
  private JPanel sizePanel = new JPanel();
  private JLabel sizeLabel = new JLabel();
  private JRadioButton indexCardButton = new JRadioButton();
  private JRadioButton halfPageButton = new JRadioButton();
  private JRadioButton fullPageButton = new JRadioButton();
  private ColumnLayout sizeLayout = new ColumnLayout();
  private ButtonGroup sizeGroup = new ButtonGroup();

  //Component initialization
  private void initComponents() {
    // Font styles below use the java.awt.Font constants, where 0 is plain and 1 is bold, and sizes
    // are in points.
    this.setLayout(mainLayout);

    headerLabel.setFont(new java.awt.Font("Dialog", 0, 26));
    headerLabel.setText("Coordinate Report Options");
    optionsBox.setLayout(optionsBoxLayout);
    resolutionLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    resolutionLabel.setText("Step Resolution: ");
    eighthButton.setFont(new java.awt.Font("Dialog", 0, 12));
    eighthButton.setOpaque(false);
    eighthButton.setFocusPainted(false);
    eighthButton.setText("eighth");
    quarterButton.setFont(new java.awt.Font("Dialog", 0, 12));
    quarterButton.setOpaque(false);
    quarterButton.setFocusPainted(false);
    quarterButton.setText("quarter");
    halfButton.setFont(new java.awt.Font("Dialog", 0, 12));
    halfButton.setOpaque(false);
    halfButton.setFocusPainted(false);
    halfButton.setText("half");
    wholeButton.setFont(new java.awt.Font("Dialog", 0, 12));
    wholeButton.setOpaque(false);
    wholeButton.setFocusPainted(false);
    wholeButton.setText("whole");
    terminologyLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    terminologyLabel.setText("Terminology:    ");
    terminologyPanel.setLayout(terminologyLayout);
    resolutionPanel.setLayout(resolutionLayout);
    termsPanel.setLayout(termsLayout);
    topLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    topLabel.setText("Top:");
    topField.setFont(new java.awt.Font("Dialog", 0, 12));
    topField.setPreferredSize(new Dimension(80, 21));
    topField.setText("");
    bottomLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    bottomLabel.setText("Bottom:");
    leftLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    leftLabel.setText("Left");
    leftField.setFont(new java.awt.Font("Dialog", 0, 12));
    leftField.setPreferredSize(new Dimension(80, 21));
    leftField.setText("");
    rightLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    rightLabel.setText("Right");
    rightField.setFont(new java.awt.Font("Dialog", 0, 12));
    rightField.setPreferredSize(new Dimension(80, 21));
    rightField.setText("");
    // Width is pinned at 250 while the maximum height is Integer.MAX_VALUE, so this panel puts no
    // limit on its own height.
    termsPanel.setMaximumSize(new Dimension(250, 2147483647));
    termsPanel.setOpaque(false);
    termsPanel.setPreferredSize(new Dimension(250, 95));
    optionsBox.setBackground(Color.lightGray);
    optionsBox.setBorder(BorderFactory.createRaisedBevelBorder());
    optionsBox.setOpaque(true);
    bottomField.setFont(new java.awt.Font("Dialog", 0, 12));
    bottomField.setPreferredSize(new Dimension(80, 21));
    optionsBoxLayout.setAlignment(1);
    optionsBoxLayout.setHgap(10);
    optionsBoxLayout.setVgap(10);
    cancelButton.setFont(new java.awt.Font("Dialog", 1, 12));
    cancelButton.setPreferredSize(new Dimension(120, 28));
    cancelButton.setText("Cancel");
    // Each button gets a small listener that calls back into this panel: the cancel one reaches
    // handleCancel and the save one handleSave.
    cancelButton.addActionListener(new CancelListener(this));
    saveButton.setFont(new java.awt.Font("Dialog", 1, 12));
    saveButton.setText("Save");
    saveButton.setPreferredSize(new Dimension(120, 28));
    saveButton.addActionListener(new SaveListener(this));
    this.setOpaque(false);
    savePanel.setOpaque(false);
    resolutionPanel.setOpaque(false);
    terminologyPanel.setOpaque(false);
    spacerPanel.setOpaque(false);
    topTermPanel.setOpaque(false);
    bottomTermPanel.setOpaque(false);
    leftTermPanel.setOpaque(false);
    rightTermPanel.setOpaque(false);
    bottomPanel.setOpaque(false);
    bottomPanel.setLayout(bottomPanelLayout);
    bottomPanelLayout.setAlignment(1);
    buttonRow.setOpaque(false);
    centerPanel.setOpaque(false);
    printSubSetsCheck.setFont(new java.awt.Font("Dialog", 1, 12));
    printSubSetsCheck.setOpaque(false);
    printSubSetsCheck.setFocusPainted(false);
    printSubSetsCheck.setText("Print Sub-sets.");
    mergeCheck.setFont(new java.awt.Font("Dialog", 1, 11));
    mergeCheck.setOpaque(false);
    mergeCheck.setToolTipText("");
    mergeCheck.setFocusPainted(false);
    // A non-editable, transparent, word-wrapping text area serves as a multi-line label beside the
    // merge check box.
    mergeHelpText.setFont(new java.awt.Font("Dialog", 1, 12));
    mergeHelpText.setOpaque(false);
    mergeHelpText.setEditable(false);
    mergeHelpText.setMargin(new Insets(0, 2, 0, 0));
    mergeHelpText.setText(
        "Combine the coordinates of all drills in this production into one list.");
    mergeHelpText.setLineWrap(true);
    mergeHelpText.setWrapStyleWord(true);
    mergePanel.setLayout(mergeLayout);
    mergePanel.setOpaque(false);
    subsetsPanel.setLayout(subsetsLayout);
    subsetsPanel.setOpaque(false);
    sizeLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    sizeLabel.setText("Print size: ");
    indexCardButton.setFont(new java.awt.Font("Dialog", 0, 12));
    indexCardButton.setOpaque(false);
    indexCardButton.setFocusPainted(false);
    indexCardButton.setText("1/4 page (index card size)");
    halfPageButton.setFont(new java.awt.Font("Dialog", 0, 12));
    halfPageButton.setOpaque(false);
    halfPageButton.setFocusPainted(false);
    halfPageButton.setText("1/2 page");
    fullPageButton.setFont(new java.awt.Font("Dialog", 0, 12));
    fullPageButton.setOpaque(false);
    fullPageButton.setFocusPainted(false);
    fullPageButton.setText("full page");
    sizePanel.setLayout(sizeLayout);
    sizePanel.setOpaque(false);
    // optionsBox receives the merge, subsets, size, resolution and terminology panels in that
    // order; centerPanel wraps optionsBox, and bottomPanel holds it ahead of the button row, with
    // the header placed to the north.
    terminologyPanel.add(terminologyLabel);
    terminologyPanel.add(termsPanel);
    resolutionPanel.add(resolutionLabel);
    resolutionPanel.add(wholeButton);
    resolutionPanel.add(halfButton);
    resolutionPanel.add(quarterButton);
    resolutionPanel.add(eighthButton);
    sizePanel.add(sizeLabel);
    sizePanel.add(fullPageButton);
    sizePanel.add(halfPageButton);
    sizePanel.add(indexCardButton);
    optionsBox.add(mergePanel);
    optionsBox.add(subsetsPanel);
    optionsBox.add(sizePanel);
    optionsBox.add(resolutionPanel);
    optionsBox.add(terminologyPanel);
    bottomTermPanel.add(bottomLabel);
    bottomTermPanel.add(bottomField);
    // termsPanel's BorderLayout puts each label-and-field pair at the edge it names: Top north,
    // Left west, Bottom south, Right east.
    termsPanel.add(topTermPanel, BorderLayout.NORTH);
    termsPanel.add(leftTermPanel, BorderLayout.WEST);
    leftTermPanel.add(leftLabel);
    leftTermPanel.add(leftField);
    termsPanel.add(bottomTermPanel, BorderLayout.SOUTH);
    topTermPanel.add(topLabel);
    topTermPanel.add(topField);
    termsPanel.add(rightTermPanel, BorderLayout.EAST);
    rightTermPanel.add(rightLabel);
    rightTermPanel.add(rightField);
    terminologyPanel.add(spacerPanel);
    buttonRow.add(cancelButton);
    buttonRow.add(savePanel);
    savePanel.add(saveButton);
    centerPanel.add(optionsBox);
    bottomPanel.add(centerPanel);
    bottomPanel.add(buttonRow);
    this.add(bottomPanel, BorderLayout.CENTER);
    this.add(headerLabel, BorderLayout.NORTH);
    // Grouping makes the four resolution radios mutually exclusive; the three size radios are
    // grouped the same way below.
    resolutionGroup.add(wholeButton);
    resolutionGroup.add(halfButton);
    resolutionGroup.add(quarterButton);
    resolutionGroup.add(eighthButton);
    mergePanel.add(mergeHelpText, BorderLayout.CENTER);
    mergePanel.add(mergeCheck, BorderLayout.WEST);
    subsetsPanel.add(printSubSetsCheck, BorderLayout.CENTER);
    sizeGroup.add(fullPageButton);
    sizeGroup.add(halfPageButton);
    sizeGroup.add(indexCardButton);  }

  /**
   * Writes every control into the Printing section and then saves the file; term text is stored
   * exactly as typed.
   */
  private void saveSettings() {
    settings.setString("Printing", "LeftTerm", leftField.getText());
    settings.setString("Printing", "RightTerm", rightField.getText());
    settings.setString("Printing", "TopTerm", topField.getText());
    settings.setString("Printing", "BottomTerm", bottomField.getText());
    // The group allows at most one of these to be selected; if none is, CoordResolution is not
    // written here at all.
    if(wholeButton.isSelected()) {
      settings.setString("Printing", "CoordResolution", "whole");
    }
    if(halfButton.isSelected()) {
      settings.setString("Printing", "CoordResolution", "half");
    }
    if(quarterButton.isSelected()) {
      settings.setString("Printing", "CoordResolution", "quarter");
    }
    if(eighthButton.isSelected()) {
      settings.setString("Printing", "CoordResolution", "eighth");
    }
    // The check box asks whether to print sub-sets, but the key stores the opposite, so a checked
    // box writes OmitSubSets false.
    settings.setBoolean("Printing", "OmitSubSets",
        !printSubSetsCheck.isSelected());
    settings.setBoolean("Printing", "MergeCoords", mergeCheck.isSelected());
    // Page size is stored as sets per page: full page 1, half page 2, index card 4.
    if(fullPageButton.isSelected()) {
      settings.setInt("Printing", "StudentCoordSetsPerPage", 1);
    }
    if(halfPageButton.isSelected()) {
      settings.setInt("Printing", "StudentCoordSetsPerPage", 2);
    }
    if(indexCardButton.isSelected()) {
      settings.setInt("Printing", "StudentCoordSetsPerPage", 4);
    }
    // A failed save is only printed, so handleSave still goes on to notify the listener as
    // accepted.
    try {
      settings.save();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Persists first, then tells the owner with command "COORD_OPTS_PANEL accepted"; the incoming
   * event itself is not used.
   */
  void handleSave(ActionEvent event) {
    saveSettings();
    listener.actionPerformed(new ActionEvent(this, 0,
        "COORD_OPTS_PANEL accepted"));
  }

  /**
   * Leaves settings untouched; the controls keep their edited values until the next loadSettings.
   */
  final void handleCancel(ActionEvent event) {
    listener.actionPerformed(new ActionEvent(this, 0,
        "COORD_OPTS_PANEL cancelled"));
  }

  /**
   * Only the header text colour follows the skin.
   */
  public void applyColorScheme(SkinDecorator decorator) {
    headerLabel.setForeground(decorator.stageFontColor);
  }

  /**
   * Fills every control from the step's wizard IniFile. When keys are absent, the defaults are
   * Left, Right, Visitor and Home for the terms, quarter resolution, 4 sets per page, sub-sets
   * omitted and merge on.
   */
  public void loadSettings(Drill3DStep step) {
    settings = step.getWizardIni();
    leftField.setText(settings.getString("Printing", "LeftTerm", "Left"));
    rightField.setText(settings.getString("Printing", "RightTerm", "Right"));
    topField.setText(settings.getString("Printing", "TopTerm", "Visitor"));
    bottomField.setText(settings.getString("Printing", "BottomTerm", "Home"));
    String resolution = settings.getString("Printing", "CoordResolution",
        "quarter");
    // Matching ignores case, so "Half" selects halfButton. Because the radios share a ButtonGroup,
    // setSelected(false) cannot clear the current choice. Only the one true call changes the
    // selection, so an unrecognized value leaves whatever was selected before, which is nothing on
    // the first load.
    wholeButton.setSelected(resolution.equalsIgnoreCase("whole"));
    halfButton.setSelected(resolution.equalsIgnoreCase("half"));
    quarterButton.setSelected(resolution.equalsIgnoreCase("quarter"));
    eighthButton.setSelected(resolution.equalsIgnoreCase("eighth"));

    int perPage = settings.getInt("Printing", "StudentCoordSetsPerPage", 4);
    // Values above 4 clamp to 4, so a stored 6 selects the index-card button. A stored 3, 0 or
    // negative matches no button and leaves the size group as it was.
    perPage = Math.min(perPage, 4);
    fullPageButton.setSelected(perPage == 1);
    halfPageButton.setSelected(perPage == 2);
    indexCardButton.setSelected(perPage == 4);

    // Inverted to match saveSettings: a missing key gives OmitSubSets true, so Print Sub-sets
    // starts unchecked.
    printSubSetsCheck.setSelected(
        !settings.getBoolean("Printing", "OmitSubSets", true));
    mergeCheck.setSelected(settings.getBoolean("Printing", "MergeCoords", true));
    // Without a production ini the merge box is disabled and its help text dimmed, yet
    // saveSettings still writes the box's state.
    mergeCheck.setEnabled(step.isProductionIniFound());
    mergeHelpText.setEnabled(mergeCheck.isEnabled());
  }
}
