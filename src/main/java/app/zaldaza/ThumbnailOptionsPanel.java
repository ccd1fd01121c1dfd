/*
 * Shows the thumbnail report print options, loads them from the "Printing" section of an IniFile
 * and writes them back. setSettings stores the IniFile and copies its values into the check boxes,
 * radio buttons and spinner. onSave writes the controls back, saves the file and then notifies the
 * listener. onCancel only notifies it. Both send an ActionEvent with id 0, so the command string
 * is the only thing that tells the two outcomes apart.
 */
package app.zaldaza;

import app.SkinDecorator;
import app.util.IniFile;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.widgets.FlatButton;
import ui.beans.LayeredLabel;
import ui.beans.NumberSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ThumbnailOptionsPanel extends JPanel {

	/**
	 * Receives a single ActionEvent per outcome. It stays null if buildUi throws, because the
	 * constructor assigns it only after buildUi returns.
	 */
	private ActionListener listener;
	/**
	 * Null until setSettings is called. loadSettings and saveSettings both dereference it, so
	 * setSettings must come before any save.
	 */
	private IniFile settings;

	private JPanel optionsPanel = new JPanel();
	private JCheckBox symbolsBlackBox = new JCheckBox();
	private JCheckBox labelsBox = new JCheckBox();
	private JCheckBox textBox = new JCheckBox();
	private JRadioButton previousButton = new JRadioButton();
	private JRadioButton nextButton = new JRadioButton();
	private JCheckBox viewpointBox = new JCheckBox();
	private JCheckBox overlayBox = new JCheckBox();
	private JPanel overlayPanel = new JPanel();
	private JPanel thumbsPanel = new JPanel();
	private AlignedFlowLayout optionsLayout = new AlignedFlowLayout();
	private ColumnLayout overlayLayout = new ColumnLayout();
	private JLabel thumbsLabel = new JLabel();
	private ColumnLayout thumbsLayout = new ColumnLayout();
	private JPanel centerPanel = new JPanel();
	private JPanel northPanel = new JPanel();
	private LayeredLabel titleLabel = new LayeredLabel();
	private JPanel optionsWrapper = new JPanel();
	private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
	private JPanel thumbsFiller = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private FlatButton cancelButton = new FlatButton();
	private FlatButton saveButton = new FlatButton();
	private BorderLayout mainLayout = new BorderLayout();
	private ButtonGroup radioGroup = new ButtonGroup();
	private NumberSpinner thumbsSpinner = new NumberSpinner();

	public ThumbnailOptionsPanel(ActionListener listener) {
		try {
			buildUi();
			// Assigned after buildUi, so a failure while building the controls leaves the panel
			// without a listener.
			this.listener = listener;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildUi() {
		setOpaque(false);
		setSize(new Dimension(630, 533));
		setLayout(mainLayout);
		optionsPanel.setLayout(optionsLayout);
		// These initial selections last only until setSettings runs loadSettings. For example,
		// SymbolsBlack starts checked here but loads as false when the ini has no such key.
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
		viewpointBox.setFont(new java.awt.Font("Dialog", 1, 12));
		viewpointBox.setFocusPainted(false);
		viewpointBox.setText("Performer viewpoint (reverse view).");
		overlayBox.setFont(new java.awt.Font("Dialog", 1, 12));
		overlayBox.setFocusPainted(false);
		overlayBox.setText("Include Overlay Set: ");
		overlayPanel.setLayout(overlayLayout);
		thumbsLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		thumbsLabel.setText("Thumbnails Per Page:  ");
		thumbsPanel.setLayout(thumbsLayout);
		titleLabel.setFont(new java.awt.Font("Dialog", 0, 26));
		titleLabel.setText("Thumbnail Report Options");
		centerPanel.setLayout(centerLayout);
		centerLayout.setAlignment(1);
		northPanel.setOpaque(false);
		centerPanel.setOpaque(false);
		optionsWrapper.setOpaque(false);
		cancelButton.setFont(new java.awt.Font("Dialog", 1, 12));
		cancelButton.setText("Cancel");
		cancelButton.setPreferredSize(new Dimension(120, 28));
		cancelButton.addActionListener(new ShowPrintListener(this));
		saveButton.setFont(new java.awt.Font("Dialog", 1, 12));
		saveButton.setText("Save");
		saveButton.setPreferredSize(new Dimension(120, 28));
		saveButton.addActionListener(new ShowOptionsListener(this));
		buttonPanel.setOpaque(false);
		// Limits the count to 4 through 12. The initial 4 matches the ThumbsPerPage default used
		// in loadSettings.
		thumbsSpinner.setMaximum(12L);
		thumbsSpinner.setMaximumSize(new Dimension(40, 32767));
		thumbsSpinner.setMinimum(4L);
		thumbsSpinner.setPreferredSize(new Dimension(40, 20));
		thumbsSpinner.setValue(4L);
		optionsPanel.add(symbolsBlackBox);
		optionsPanel.add(labelsBox);
		optionsPanel.add(viewpointBox);
		optionsPanel.add(textBox);
		optionsPanel.add(overlayPanel);
		thumbsPanel.add(thumbsLabel);
		thumbsPanel.add(thumbsSpinner);
		thumbsPanel.add(thumbsFiller);
		centerPanel.add(optionsWrapper);

		optionsWrapper.add(optionsPanel);
		centerPanel.add(buttonPanel);
		buttonPanel.add(cancelButton);
		buttonPanel.add(saveButton);
		overlayPanel.add(overlayBox);
		overlayPanel.add(previousButton);
		overlayPanel.add(nextButton);
		optionsPanel.add(thumbsPanel);
		northPanel.add(titleLabel);
		add(centerPanel, BorderLayout.CENTER);
		add(northPanel, BorderLayout.NORTH);
		// Grouping makes Use Previous and Use Next mutually exclusive. Neither is selected until
		// loadSettings runs.
		radioGroup.add(previousButton);
		radioGroup.add(nextButton);
	}

	private void loadSettings() {
		symbolsBlackBox.setSelected(settings.getBoolean("Printing",
			"SymbolsBlack", false));
		labelsBox.setSelected(settings.getBoolean("Printing", "Labels", true));
		textBox.setSelected(settings.getBoolean("Printing", "Text", true));
		// Compares case-sensitively, so any stored value other than exactly "director" checks the
		// box. For example, "Director" reads as the performer viewpoint, while saveSettings only
		// ever writes "performer" or "director".
		viewpointBox.setSelected(
			!settings.getString("Printing", "Viewpoint", "director")
			.equals("director"));
		// Matched ignoring case, so "NEXT" selects Use Next. A value matching neither word selects
		// neither button, and saveSettings then writes "previous" because Use Next is not
		// selected.
		String secondary = settings.getString("Printing", "Secondary", "next");
		nextButton.setSelected(secondary.equalsIgnoreCase("next"));
		previousButton.setSelected(secondary.equalsIgnoreCase("previous"));
		overlayBox.setSelected(settings.getBoolean("Printing", "Overlay", false));
		// Falls back to 4 per page when the key is absent.
		thumbsSpinner.setValue(settings.getInt("Printing", "ThumbsPerPage", 4));
	}

	private void saveSettings() {
		// Writes every control into the in-memory settings first, then persists them all in one
		// save at the end.
		settings.setBoolean("Printing", "Overlay", overlayBox.isSelected());
		if(nextButton.isSelected())	{
			settings.setString("Printing", "Secondary", "next");
		} else {
			settings.setString("Printing", "Secondary", "previous");
		}
		settings.setBoolean("Printing", "SymbolsBlack",
			symbolsBlackBox.isSelected());
		settings.setBoolean("Printing", "Labels", labelsBox.isSelected());
		settings.setBoolean("Printing", "Text", textBox.isSelected());
		// The spinner value is narrowed with an int cast for the ini; its 4 to 12 range fits
		// without loss.
		settings.setInt("Printing", "ThumbsPerPage", (int)thumbsSpinner.getValue());
		if(viewpointBox.isSelected()) {
			settings.setString("Printing", "Viewpoint", "performer");
		} else {
			settings.setString("Printing", "Viewpoint", "director");
		}
		// A failed write is only printed, so onSave still reports success to the listener.
		try {
			settings.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the settings untouched, so the stored options stay as they were before the panel was
	 * shown.
	 */
	void onCancel(ActionEvent e) {
		listener.actionPerformed(new ActionEvent(this,
			0, "THUMB_PRINT_OPTS cancelled"));
	}

	/** Stores the chosen options and notifies the listener. */
	final void onSave(ActionEvent e) {
		// Saving happens before the listener is notified, so a listener that rereads the ini sees
		// the new values.
		saveSettings();
		listener.actionPerformed(new ActionEvent(this,
			0, "THUMB_PRINT_OPTS succeeded"));
	}

	/** Sets the settings store and loads the current options from it.
	*@param settings the settings to read and write*/
	public void setSettings(IniFile settings) {
		// Must be stored before loadSettings, which reads through this field.
		this.settings = settings;
		loadSettings();
	}

	public void applyTheme(SkinDecorator skin)	{
		// Only the title colour follows the skin. The options and buttons keep their default
		// colours.
		titleLabel.setForeground(skin.stageFontColor);
	}
}
