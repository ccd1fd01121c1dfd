/*
 * Presents the drill book printing options as check boxes and a pair of exclusive radio buttons,
 * and stores them in the "Printing" section of an ini file. The caller supplies an ActionListener
 * at construction and must then call bindContext, which takes the ini file and the production flag
 * from the wizard step and copies the stored values into the controls. Saving before bindContext
 * would dereference a null settings field. Cancel and Save each report back to the listener with
 * an ActionEvent whose source is this panel and whose command names the outcome; Save first writes
 * every control back to the ini file.
 */
package app.zaldaza;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import app.SkinDecorator;
import app.drill2.Drill3DStep;
import app.widgets.FlatButton;
import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.util.IniFile;

public class DrillBookOptionsPanel extends JPanel {
  /**
   * Ini file supplied by bindContext and null until then, so both loadSettings and saveSettings
   * depend on bindContext having run first.
   */
  private IniFile settings;
  /**
   * True when the wizard step reports that a production ini was found; it only decides whether the
   * merge check box and its note are enabled.
   */
  private boolean enabled;
  /**
   * Assigned after initComponents, so if initComponents throws, the exception is only printed and
   * the listener stays null.
   */
  private ActionListener listener;
  private JPanel optionsPanel = new JPanel();
  private JCheckBox symbolsBlackBox = new JCheckBox();
  private JCheckBox labelsBox = new JCheckBox();
  private JCheckBox textBox = new JCheckBox();
  /**
   * The two radio buttons are made mutually exclusive by buttonGroup further down.
   */
  private JRadioButton previousButton = new JRadioButton();
  private JRadioButton nextButton = new JRadioButton();
  private JCheckBox overlayBox = new JCheckBox();
  private JPanel secondaryPanel = new JPanel();
  private AlignedFlowLayout optionsLayout = new AlignedFlowLayout();
  private ColumnLayout secondaryLayout = new ColumnLayout();
  private JPanel centerPanel = new JPanel();
  private JPanel northPanel = new JPanel();
  private LayeredLabel titleLabel = new LayeredLabel();
  private JPanel contentPanel = new JPanel();
  private AlignedFlowLayout contentLayout = new AlignedFlowLayout();
  private JPanel buttonPanel = new JPanel();
  private FlatButton cancelButton = new FlatButton();

  private FlatButton saveButton = new FlatButton();
  private BorderLayout borderLayout = new BorderLayout();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private JCheckBox coverBox = new JCheckBox();
  private JPanel mergePanel = new JPanel();
  /**
   * Has empty text because noteArea beside it in mergePanel carries the wrapped wording.
   */
  private JCheckBox mergeBox = new JCheckBox();
  private JTextArea noteArea = new JTextArea();
  private ColumnLayout mergeLayout = new ColumnLayout();

  //Construct the panel
  public DrillBookOptionsPanel(ActionListener listener) {
    try {
      initComponents();
      this.listener = listener;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  void initComponents()
  {
    this.setOpaque(false);
    this.setSize(new Dimension(630, 533));
    this.setLayout(borderLayout);
    optionsPanel.setLayout(optionsLayout);
    // These selections only show until bindContext, where loadSettings replaces them; its default
    // for SymbolsBlack is false, not true as set here.
    symbolsBlackBox.setSelected(true);
    symbolsBlackBox.setText("Print all performers black.");
    symbolsBlackBox.setFocusPainted(false);
    symbolsBlackBox.setFont(new java.awt.Font("Dialog", 1, 12));
    labelsBox.setSelected(true);
    labelsBox.setText("Print each performers label.");
    labelsBox.setFocusPainted(false);
    labelsBox.setFont(new java.awt.Font("Dialog", 1, 12));
    textBox.setSelected(true);
    textBox.setText("Print text.");
    textBox.setFocusPainted(false);
    textBox.setFont(new java.awt.Font("Dialog", 1, 12));
    previousButton.setText("Use Previous");
    previousButton.setFocusPainted(false);
    previousButton.setFont(new java.awt.Font("Dialog", 1, 12));
    nextButton.setText("Use Next");
    nextButton.setFocusPainted(false);
    nextButton.setFont(new java.awt.Font("Dialog", 1, 12));
    optionsPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    optionsPanel.setMaximumSize(new Dimension(798, 120));
    overlayBox.setFont(new java.awt.Font("Dialog", 1, 12));
    overlayBox.setFocusPainted(false);
    overlayBox.setText("Include Overlay Set: ");
    secondaryPanel.setLayout(secondaryLayout);
    titleLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 26));
    titleLabel.setText("Drill Book Report Options");
    centerPanel.setLayout(contentLayout);
    contentLayout.setAlignment(FlowLayout.CENTER);
    northPanel.setOpaque(false);
    centerPanel.setOpaque(false);
    contentPanel.setOpaque(false);
    cancelButton.setFont(new java.awt.Font("Dialog", 1, 12));
    cancelButton.setText("Cancel");
    cancelButton.setPreferredSize(new Dimension(120, 28));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    });
    saveButton.setFont(new java.awt.Font("Dialog", 1, 12));
    saveButton.setText("Save");
    saveButton.setPreferredSize(new Dimension(120, 28));
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onSave(e);
      }
    });
    buttonPanel.setOpaque(false);
    coverBox.setFont(new java.awt.Font("Dialog", 1, 12));
    coverBox.setFocusPainted(false);
    coverBox.setText("Print cover pages.");
    mergeBox.setFocusPainted(false);
    mergeBox.setText("");
    // Read-only, non-opaque and word-wrapped, so the note reads like a multi-line label next to
    // mergeBox.
    noteArea.setFont(new java.awt.Font("Dialog", 1, 12));
    noteArea.setOpaque(false);
    noteArea.setEditable(false);
    noteArea.setText("Combine the charts of all drills in this production into one drill book.");
    noteArea.setLineWrap(true);
    noteArea.setWrapStyleWord(true);
    mergePanel.setLayout(mergeLayout);
    optionsPanel.add(mergePanel);
    mergePanel.add(mergeBox);
    mergePanel.add(noteArea);

    optionsPanel.add(coverBox);
    optionsPanel.add(symbolsBlackBox);
    optionsPanel.add(labelsBox);
    optionsPanel.add(textBox);
    optionsPanel.add(secondaryPanel);
    centerPanel.add(contentPanel);
    contentPanel.add(optionsPanel);
    centerPanel.add(buttonPanel);
    buttonPanel.add(cancelButton);
    buttonPanel.add(saveButton);
    secondaryPanel.add(overlayBox);
    secondaryPanel.add(previousButton);
    secondaryPanel.add(nextButton);
    northPanel.add(titleLabel);
    this.add(centerPanel, BorderLayout.CENTER);

    // Grouping makes selecting one radio button clear the other, so loadSettings never leaves both
    // selected.
    buttonGroup.add(previousButton);
    buttonGroup.add(nextButton);
    this.add(northPanel, java.awt.BorderLayout.NORTH);
  }

  private void loadSettings() {
    symbolsBlackBox.setSelected(settings.getBoolean("Printing", "SymbolsBlack", false));
    labelsBox.setSelected(settings.getBoolean("Printing", "Labels", true));
    textBox.setSelected(settings.getBoolean("Printing", "Text", true));

    // If the stored value matches neither "next" nor "previous" (ignoring case), both buttons stay
    // unselected, and a later save writes "previous" because only nextButton is tested.
    String sixt = settings.getString("Printing", "Secondary", "next");
    nextButton.setSelected(sixt.equalsIgnoreCase("next"));
    previousButton.setSelected(sixt.equalsIgnoreCase("previous"));

    overlayBox.setSelected(settings.getBoolean("Printing", "Overlay", false));
    mergeBox.setSelected(settings.getBoolean("Printing", "MergeDrills", true));
    coverBox.setSelected(settings.getBoolean("Printing", "DrillBookCover", true));

    // MergeDrills is still loaded and saved when merging is disabled; enabled only decides whether
    // the user can change it.
    mergeBox.setEnabled(enabled);
    noteArea.setEnabled(enabled);
  }

  private void saveSettings() {
    settings.setBoolean("Printing", "Overlay", overlayBox.isSelected());
    if (nextButton.isSelected())
      settings.setString("Printing", "Secondary", "next");
    else
      settings.setString("Printing", "Secondary", "previous");

    settings.setBoolean("Printing", "SymbolsBlack", symbolsBlackBox.isSelected());
    settings.setBoolean("Printing", "Labels", labelsBox.isSelected());
    settings.setBoolean("Printing", "Text", textBox.isSelected());
    settings.setBoolean("Printing", "MergeDrills", mergeBox.isSelected());
    settings.setBoolean("Printing", "DrillBookCover", coverBox.isSelected());

    // A failed write is only printed, and onSave still reports success to the listener afterwards.
    try {
      settings.save();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void onCancel(ActionEvent e) {
    // The listener tells the two outcomes apart by the command string; the event id is 0 in both
    // cases.
    listener.actionPerformed(new ActionEvent(this, 0, "DRILL_BOOK_OPTS cancelled"));
  }

  /**
   * Settings are written before the listener is notified, so a listener that reads the ini file
   * sees the new values.
   */
  final void onSave(ActionEvent e) {
    saveSettings();
    listener.actionPerformed(new ActionEvent(this, 0, "DRILL_BOOK_OPTS succeeded"));
  }

  /**
   * Must run before the user can press Save, because it supplies the settings object and refreshes
   * every control from it.
   */
  public void bindContext(Drill3DStep context) {
    settings = context.getWizardIni();
    enabled = context.isProductionIniFound();
    loadSettings();
  }

  //Theme changer
  public void applyTheme(SkinDecorator decorator) {
    // Only the title colour follows the skin; the other controls keep their default colours.
    titleLabel.setForeground(decorator.stageFontColor);
  }
}
