/*
 * Builds a wizard dialog that lets the user turn password protection on or off, choose and confirm
 * a password, and pick a recovery question with an answer, then writes those choices to an
 * IniFile. The pages sit in a JTabbedPane that the user cannot click, so every page change goes
 * through onNext and onPrevious. These pick the target page from the current tab index and the No
 * radio. Each show method sets the button captions and enabled states for its page, and the key
 * handlers re-run the checks that decide whether Next is enabled. The settings constructor reads
 * stored values into the widgets, and they are written back only when Save is pressed on the
 * summary page.
 */
package app.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.widgets.HeavyweightComboBox;
import app.widgets.FlatLabel;
import app.widgets.FlatRadioButton;
import ui.beans.LayeredLabel;
import layout.CenteredFlowLayout;
import layout.SpacedLayout;

public class OptionsPanel extends JDialog {

	// Tab indices of the wizard pages
	public static int PAGE_SUMMARY = 3;
	/**
	 * The values must match the order in which initComponents adds the pages to tabbedPane: use
	 * password 0, enter password 1, forgot 2, summary 3.
	 */
	public static int PAGE_USE_PASSWORD = 0;
	public static int PAGE_ENTER_PASSWORD = 1;
	public static int PAGE_FORGOT_PASSWORD = 2;
	
  /**
   * Read by loadSettings and written by saveSettings; only the two-argument constructor assigns
   * it.
   */
  private IniFile settings;
  
  JPanel mainPanel = new JPanel();
  BorderLayout mainLayout = new BorderLayout();
  JPanel headerPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JTabbedPane tabbedPane = new JTabbedPane();
  JPanel usePasswordPanel = new JPanel();
  FlatLabel passwordPromptLabel = new FlatLabel();
  FlatRadioButton yesRadio = new FlatRadioButton();
  FlatRadioButton noRadio = new FlatRadioButton();
  CenteredFlowLayout usePasswordLayout = new CenteredFlowLayout();
  JPanel enterPasswordPanel = new JPanel();
  CenteredFlowLayout enterPasswordLayout = new CenteredFlowLayout();
  JPanel passwordFieldPanel = new JPanel();
  JPanel confirmPasswordPanel = new JPanel();
  FlatLabel reenterLabel = new FlatLabel();
  FlatLabel enterLabel = new FlatLabel();
  JPasswordField passwordField = new JPasswordField();
  JPasswordField confirmField = new JPasswordField();
  JPanel buttonsEastPanel = new JPanel();
  JButton previousButton = new JButton();
  JButton nextButton = new JButton();
  BorderLayout buttonPanelLayout = new BorderLayout();
  JPanel forgotPanel = new JPanel();
  CenteredFlowLayout forgotLayout = new CenteredFlowLayout();
  JPanel forgotInnerPanel = new JPanel();
  JTextArea forgotInstructions = new JTextArea();
  HeavyweightComboBox questionCombo = new HeavyweightComboBox();
  FlatLabel questionLabel = new FlatLabel();
  FlatLabel answerLabel = new FlatLabel();
  JTextField answerField = new JTextField();
  JPanel buttonsWestPanel = new JPanel();
  JButton cancelButton = new JButton();
  JPanel forgotCenterPanel = new JPanel();
  BorderLayout forgotCenterLayout = new BorderLayout();
  Border tabBorder;
  Border usePasswordBorder;
  Border summaryBorder;
  LayeredLabel titleLabel = new LayeredLabel();
  Border forgotBorder;
  Border enterBorder;
  JPanel enterPasswordSpacer = new JPanel();
  JPanel confirmPasswordSpacer = new JPanel();
  SpacedLayout enterPasswordFieldLayout = new SpacedLayout();
  SpacedLayout confirmPasswordFieldLayout = new SpacedLayout();
  FlatLabel passwordLabel = new FlatLabel();
  JPanel summaryPasswordPanel = new JPanel();
  FlatLabel summaryProtectionValue = new FlatLabel();
  JPanel summaryProtectionPanel = new JPanel();
  SpacedLayout summaryPasswordLayout = new SpacedLayout();
  JPanel summaryPanel = new JPanel();
  FlatLabel summaryHeading = new FlatLabel();
  FlatLabel summaryPasswordStatus = new FlatLabel();
  JPanel summaryQuestionPanel = new JPanel();
  FlatLabel summaryAnswerValue = new FlatLabel();
  CenteredFlowLayout summaryPanelLayout = new CenteredFlowLayout();
  FlatLabel summaryQuestionValue = new FlatLabel();
  SpacedLayout summaryQuestionLayout = new SpacedLayout();
  JPanel summaryAnswerPanel = new JPanel();
  FlatLabel useProtectionLabel = new FlatLabel();
  SpacedLayout summaryAnswerLayout = new SpacedLayout();
  SpacedLayout summaryProtectionLayout = new SpacedLayout();
  FlatLabel summaryQuestionLabel = new FlatLabel();
  FlatLabel summaryAnswerLabel = new FlatLabel();
  FlatLabel saveHint = new FlatLabel();
  Border saveHintBorder;
  JTextArea recommendationArea = new JTextArea();
	Border recommendationBorder;
	
	/**
	 * While true, showEnterPasswordPage keeps Previous disabled on the password page.
	 */
	private boolean navigationLocked = false;
	
  /**
   * Builds the widgets, packs, then sets a fixed 500 by 325 size that replaces the packed size,
   * and centres the dialog over frame. An exception while building is printed rather than thrown,
   * so the caller still gets a dialog.
   */
  public OptionsPanel(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      initComponents();
      pack();
      setSize(new Dimension(500, 325));
      WindowUtils.centerOver(frame, this);
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Passes no owner, an empty title and non-modal; this path does not assign settings or fill the
   * question list.
   */
  public OptionsPanel() {
    this((Frame)null, "", false);
  }
  
  /**
   * Order matters: settings must be stored before loadSettings reads it, and populateQuestions
   * must run first so the combo already holds the items that loadSettings selects by value or by
   * index 0.
   */
  public OptionsPanel(Frame frame, IniFile settings) {
    this(frame, "Password Setup Wizard", true);
    
    this.settings = settings;
    
    populateQuestions();
    loadSettings();
  }

  private void initComponents() {
  	
    // Empty borders take top, left, bottom and right insets in pixels; saveHintBorder puts 20
    // pixels between the summary rows and the save hint.
    tabBorder = BorderFactory.createEmptyBorder(5,10,5,10);
    usePasswordBorder = BorderFactory.createEmptyBorder(10,10,10,10);
    summaryBorder = BorderFactory.createEmptyBorder(10,10,10,10);
    forgotBorder = BorderFactory.createEmptyBorder(10,10,10,10);
    enterBorder = BorderFactory.createEmptyBorder(10,10,10,10);
    saveHintBorder = BorderFactory.createEmptyBorder(20, 0, 0, 0);
  	recommendationBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Color.white, Color.white, new Color(124, 124, 124), new Color(178, 178, 178)), BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    mainPanel.setLayout(mainLayout);
    passwordPromptLabel.setHorizontalAlignment(SwingConstants.CENTER);
    passwordPromptLabel.setText("Do you want to password protect this program?");
    yesRadio.setBorderPainted(false);
    yesRadio.setFocusPainted(false);
    yesRadio.setHorizontalAlignment(SwingConstants.CENTER);
    // Yes is the starting choice for a dialog built without settings; loadSettings sets both
    // radios from the stored password.
    yesRadio.setSelected(true);
    yesRadio.setText("Yes");
    // The radios share no ButtonGroup in this code; toggleNoSelection and toggleYesSelection are
    // the methods here that set one radio from the other.
    yesRadio.addActionListener(new SelectYesListener(this));
    noRadio.setBorderPainted(false);
    noRadio.setFocusPainted(false);
    noRadio.setHorizontalAlignment(SwingConstants.CENTER);
    noRadio.setText("No");
    noRadio.addActionListener(new SelectNoListener(this));
    usePasswordPanel.setLayout(usePasswordLayout);
    usePasswordLayout.setAlignment(1);
    enterPasswordPanel.setLayout(enterPasswordLayout);
    reenterLabel.setPreferredSize(new Dimension(150, 15));
    reenterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    reenterLabel.setText("Re-enter the password:  ");
    enterLabel.setPreferredSize(new Dimension(150, 15));
    enterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    enterLabel.setText("Enter a password:  ");
    // An Integer.MAX_VALUE height with a width of 100 lets a layout stretch the field vertically
    // but not wider than 100 pixels.
    passwordField.setMaximumSize(new Dimension(100, 2147483647));
    passwordField.setPreferredSize(new Dimension(100, 22));
    passwordField.setText("");
    // PasswordKeyListener and ConfirmKeyListener get this dialog; onPasswordChanged and
    // onConfirmChanged are the handlers here that re-run validatePasswords.
    passwordField.addKeyListener(new PasswordKeyListener(this));
    confirmField.setMaximumSize(new Dimension(100, 2147483647));
    confirmField.setPreferredSize(new Dimension(100, 22));
    confirmField.setText("");
    confirmField.addKeyListener(new ConfirmKeyListener(this));
    enterPasswordLayout.setAlignment(1);
    // Starts disabled because the first page has nothing before it; the show methods reset it on
    // each page change.
    previousButton.setEnabled(false);
    previousButton.setPreferredSize(new Dimension(100, 23));
    previousButton.setFocusPainted(false);
    previousButton.setText("< Previous");
    previousButton.addActionListener(new PreviousButtonListener(this));
    nextButton.setPreferredSize(new Dimension(100, 23));
    nextButton.setFocusPainted(false);
    nextButton.setText("Next >");
    nextButton.addActionListener(new NextButtonListener(this));
    buttonPanel.setLayout(buttonPanelLayout);
    forgotPanel.setLayout(forgotLayout);
    forgotInstructions.setFont(new java.awt.Font("Dialog", 0, 11));
    forgotInstructions.setOpaque(false);
    forgotInstructions.setEditable(false);
    forgotInstructions.setText("Pick a question and enter an answer.  Should you forget your password, "+
    "this question will appear for you to answer.  When correctly answered your password will be reset.  "+
    "The answer you give is stored only on this computer.");
    forgotInstructions.setLineWrap(true);
    forgotInstructions.setWrapStyleWord(true);
    questionLabel.setText("Question:  ");
    answerLabel.setRequestFocusEnabled(true);
    answerLabel.setText("Answer: ");
    tabbedPane.setTabPlacement(SwingConstants.LEFT);
    // Disabling the pane stops the user from picking tabs directly, so only the buttons move
    // between pages and the check each show method runs on arrival cannot be bypassed by clicking
    // a tab.
    tabbedPane.setEnabled(false);
    tabbedPane.setBorder(tabBorder);
    cancelButton.setPreferredSize(new Dimension(100, 23));
    cancelButton.setFocusPainted(false);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new CancelButtonListener(this));
    forgotLayout.setAlignment(1);
    forgotCenterPanel.setLayout(forgotCenterLayout);
    usePasswordPanel.setBorder(usePasswordBorder);
    titleLabel.setFont(new java.awt.Font("Dialog", 0, 18));
    titleLabel.setText("Password Setup Wizard");
    forgotPanel.setBorder(forgotBorder);
    enterPasswordPanel.setBorder(enterBorder);
    passwordFieldPanel.setLayout(enterPasswordFieldLayout);
    confirmPasswordPanel.setLayout(confirmPasswordFieldLayout);
    answerField.setText("");
    answerField.addKeyListener(new AnswerKeyListener(this));
    passwordLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    passwordLabel.setPreferredSize(new Dimension(140, 15));
    passwordLabel.setText("Password:  ");
    summaryPasswordPanel.setLayout(summaryPasswordLayout);
    // Style 1 is Font.BOLD, so the yes/no value stands out against the labels set in style 0,
    // Font.PLAIN.
    summaryProtectionValue.setFont(new java.awt.Font("Dialog", 1, 11));
    summaryProtectionValue.setText("YES");
    summaryProtectionPanel.setLayout(summaryProtectionLayout);
    summaryPanel.setLayout(summaryPanelLayout);
    summaryPanel.setBorder(summaryBorder);
    summaryHeading.setHorizontalAlignment(SwingConstants.CENTER);
    summaryHeading.setText("Summary");
    summaryPasswordStatus.setText("");
    summaryQuestionPanel.setLayout(summaryQuestionLayout);
    summaryAnswerValue.setText("");
    summaryQuestionValue.setText("");
    summaryAnswerPanel.setLayout(summaryAnswerLayout);
    useProtectionLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    useProtectionLabel.setPreferredSize(new Dimension(140, 15));
    useProtectionLabel.setText("Use password protection?   ");
    summaryQuestionLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    summaryQuestionLabel.setText("Question:  ");
    summaryAnswerLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    summaryAnswerLabel.setText("Answer:  ");
    saveHint.setForeground(Color.red);
    saveHint.setBorder(saveHintBorder);
    saveHint.setHorizontalAlignment(SwingConstants.CENTER);
    saveHint.setText("Click Save to save the above changes.");
    recommendationArea.setFont(new java.awt.Font("Dialog", 0, 11));
    recommendationArea.setBorder(recommendationBorder);
    recommendationArea.setOpaque(false);
    recommendationArea.setEditable(false);
    recommendationArea.setText("It is recommended that you restrict sensitive parts of this program with a password if you plan on giving students and others access to this computer.");
    recommendationArea.setLineWrap(true);
    recommendationArea.setWrapStyleWord(true);
    // Assembly: title header at the top, the page tabs in the centre and the button row at the
    // bottom.
    getContentPane().add(mainPanel);
    mainPanel.add(headerPanel, BorderLayout.NORTH);
    headerPanel.add(titleLabel, null);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    mainPanel.add(tabbedPane, BorderLayout.CENTER);
    // Pages are added in the order the PAGE_ constants assume; reordering these add calls changes
    // which panel each constant selects.
    tabbedPane.add(usePasswordPanel, "Use Password?");
    usePasswordPanel.add(passwordPromptLabel, null);
    usePasswordPanel.add(yesRadio, null);
    usePasswordPanel.add(noRadio, null);
    usePasswordPanel.add(recommendationArea, null);
    tabbedPane.add(enterPasswordPanel, "Enter Password");
    enterPasswordPanel.add(passwordFieldPanel, null);
    passwordFieldPanel.add(enterLabel, null);
    passwordFieldPanel.add(passwordField, null);
    passwordFieldPanel.add(enterPasswordSpacer, null);
    enterPasswordPanel.add(confirmPasswordPanel, null);
    confirmPasswordPanel.add(reenterLabel, null);
    confirmPasswordPanel.add(confirmField, null);
    confirmPasswordPanel.add(confirmPasswordSpacer, null);
    tabbedPane.add(forgotPanel, "If Forget Password");
    forgotPanel.add(forgotCenterPanel, null);
    forgotCenterPanel.add(forgotInstructions, BorderLayout.CENTER);
    forgotPanel.add(forgotInnerPanel, null);
    forgotPanel.add(questionLabel, null);
    forgotPanel.add(questionCombo, null);
    forgotPanel.add(answerLabel, null);
    forgotPanel.add(answerField, null);
    tabbedPane.add(summaryPanel, "summaryPanel");
    summaryPanel.add(summaryHeading, null);
    summaryPanel.add(summaryProtectionPanel, null);
    summaryProtectionPanel.add(useProtectionLabel, null);
    summaryProtectionPanel.add(summaryProtectionValue, null);
    summaryPanel.add(summaryPasswordPanel, null);
    summaryPasswordPanel.add(passwordLabel, null);
    summaryPasswordPanel.add(summaryPasswordStatus, null);
    summaryPanel.add(summaryQuestionPanel, null);
    summaryQuestionPanel.add(summaryQuestionLabel, null);
    summaryQuestionPanel.add(summaryQuestionValue, null);
    summaryPanel.add(summaryAnswerPanel, null);
    summaryAnswerPanel.add(summaryAnswerLabel, null);
    summaryAnswerPanel.add(summaryAnswerValue, null);
    summaryPanel.add(saveHint, null);
    // Previous and Next sit at the right edge, Cancel at the left.
    buttonPanel.add(buttonsEastPanel, BorderLayout.EAST);
    buttonsEastPanel.add(previousButton, null);
    buttonsEastPanel.add(nextButton, null);
    buttonPanel.add(buttonsWestPanel, BorderLayout.WEST);
    buttonsWestPanel.add(cancelButton, null);
  }
  
  /**
   * loadSettings passes the stored question text to setSelectedItem and selects index 0 when no
   * password is stored, so these items must be present before it runs.
   */
  private void populateQuestions() {
  	questionCombo.addItem("What are the last 4 digits in your SSN?");
  	questionCombo.addItem("What is your mother's maden name?");
  	questionCombo.addItem("What is your pet's name?");
  	questionCombo.addItem("What is your favorite food?");
  	questionCombo.addItem("What is your favorite city?");
  }

  /**
   * A non-empty value under p counts as protection on: Yes is selected, both password fields get
   * that value, and the question under q and answer under a are loaded. Otherwise No is selected,
   * every field is blanked and the first question is chosen. Example: p empty gives No selected
   * and empty fields.
   */
  private void loadSettings() {
  	String password = settings.getString("User", "p", "");
  	boolean hasPassword = password.length() > 0;
  	noRadio.setSelected(!hasPassword);
  	yesRadio.setSelected(hasPassword);
  	if (hasPassword) {
  		passwordField.setText(password);
  		confirmField.setText(password);
  		questionCombo.setSelectedItem(settings.getString("User", "q", ""));
  		answerField.setText(settings.getString("User", "a", ""));
  	}
  	else {
  		questionCombo.setSelectedIndex(0);
  		answerField.setText("");
  		passwordField.setText("");
  		confirmField.setText("");
  	}
  }
  
  /**
   * With Yes selected, writes the value of passwordField (confirmField is not read), the selected
   * question and the answer. With No, writes all three keys as empty, which loadSettings reads
   * back as protection off. An IOException from save is printed and not passed on, so onNext still
   * hides the dialog.
   */
  private void saveSettings() {
  	if (yesRadio.isSelected()) {
	  	String password = new String(passwordField.getPassword());
	  	settings.setString("User", "p", password);
	  	settings.setString("User", "q", (String)questionCombo.getSelectedItem());
	  	settings.setString("User", "a", answerField.getText());
  	}
  	else {
  		settings.setString("User", "p", "");
	  	settings.setString("User", "q", "");
	  	settings.setString("User", "a", "");
  	}
  	try {
			settings.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
  }
  
  /**
   * Ignores the event and flips noRadio's current selection.
   */
  void toggleNoSelection(ActionEvent event) {
  	noRadio.setSelected(!noRadio.isSelected());
  }

  /**
   * Sets yesRadio to the inverse of noRadio rather than flipping yesRadio itself, so Yes ends
   * opposite No whatever its prior state.
   */
  void toggleYesSelection(ActionEvent event) {
  	yesRadio.setSelected(!noRadio.isSelected());
  }

  /**
   * Next is disabled first and re-enabled only when both fields are non-empty and equal. For
   * example, abc and abc enable it, while abc and ab, or two empty fields, leave it disabled. The
   * char arrays are turned into Strings so equals can compare them.
   */
  private void validatePasswords() {
  	nextButton.setEnabled(false);
  	String password = new String(passwordField.getPassword());
  	String confirm = new String(confirmField.getPassword());
  	if (password.length() > 0 && confirm.length() > 0 && password.equals(confirm)) {
  		nextButton.setEnabled(true);
  	}
  }
  
  /**
   * Next is enabled only while the answer text has at least one character; the selected question
   * is not checked.
   */
  private void validateAnswer() {
  	nextButton.setEnabled(false);
  	if (answerField.getText().length() > 0) {
  		nextButton.setEnabled(true);
  	}
  }
  
  /**
   * Previous is disabled because this is the first page.
   */
  private void showUsePasswordPage() {
		nextButton.setText("Next >");
		tabbedPane.setSelectedIndex(PAGE_USE_PASSWORD);
		previousButton.setEnabled(false);
  }
  
  /**
   * Runs validatePasswords on arrival so Next reflects the fields as they stand, including values
   * filled in by loadSettings.
   */
  private void showEnterPasswordPage() {
		nextButton.setText("Next >");
		tabbedPane.setSelectedIndex(PAGE_ENTER_PASSWORD);
		validatePasswords();
		previousButton.setEnabled(!navigationLocked);		
		passwordField.requestFocus();
  }
  
  /**
   * Re-checks the answer on arrival. Coming back from the summary page, where Next was forced on,
   * this disables Next again if the answer is empty.
   */
  private void showForgotPage() {
		nextButton.setText("Next >");
		tabbedPane.setSelectedIndex(PAGE_FORGOT_PASSWORD);
		validateAnswer();
		previousButton.setEnabled(true);
		answerField.requestFocus();
  }
  
  /**
   * Fills the summary rows from the live widgets. With No selected it shows NO and NONE and blanks
   * the question and answer; otherwise it shows YES, VALID and the chosen question and answer.
   * Next becomes Save and is enabled outright, since this page has no input to check. The labels
   * are set before the tab is selected, so the page appears already filled.
   */
  private void showSummaryPage() {
  	if (noRadio.isSelected()) {
  		summaryProtectionValue.setText("NO");
  		summaryPasswordStatus.setText("NONE");
  		summaryQuestionValue.setText("");
  		summaryAnswerValue.setText("");
  	}
  	else {
  		summaryProtectionValue.setText("YES");
  		summaryPasswordStatus.setText("VALID");
  		summaryQuestionValue.setText((String)questionCombo.getSelectedItem());
  		summaryAnswerValue.setText(answerField.getText());
  	}
  	nextButton.setText("Save");
  	previousButton.setEnabled(true);
  	nextButton.setEnabled(true);
  	tabbedPane.setSelectedIndex(PAGE_SUMMARY);
  }
  
  /**
   * Routes by the current tab. From the first page, No jumps straight to the summary and Yes goes
   * to the password page; the password page leads to the forgot page and that to the summary. On
   * the summary, Next (captioned Save) writes the settings and hides the dialog. Example: Yes,
   * passwords abc and abc, an answer, then Save takes four presses.
   */
  void onNext(ActionEvent event) {
  	int selectedIndex = tabbedPane.getSelectedIndex();
  	if (selectedIndex == PAGE_USE_PASSWORD) {
  		if (noRadio.isSelected()) {
  			showSummaryPage();
  		}
  		else {
    		showEnterPasswordPage();
  		}
  	}
  	else if (selectedIndex == PAGE_ENTER_PASSWORD) {
  		showForgotPage();
		}
  	else if (selectedIndex == PAGE_FORGOT_PASSWORD) {
  		showSummaryPage();
		}
  	else if (selectedIndex == PAGE_SUMMARY) {
  		saveSettings();
  		setVisible(false);
		}
  }
  
  /**
   * Mirrors onNext. From the summary it returns to the first page when No is selected, because
   * that path skipped the password and forgot pages, and to the forgot page otherwise. On the
   * first page no branch matches, which fits its disabled Previous button.
   */
  void onPrevious(ActionEvent event) {
  	int selectedIndex = tabbedPane.getSelectedIndex();
  	if (selectedIndex == PAGE_SUMMARY) {
  		if (noRadio.isSelected()) {
  			showUsePasswordPage();
  		}
  		else {
	  		showForgotPage();
  		}
  	}
  	else if (selectedIndex == PAGE_FORGOT_PASSWORD) {
  		showEnterPasswordPage();
		}
  	else if (selectedIndex == PAGE_ENTER_PASSWORD) {
  		showUsePasswordPage();
		}
  }
  
  /**
   * Hides the dialog without calling saveSettings, so nothing edited since opening reaches the
   * settings.
   */
  void onCancel(ActionEvent event) {
  	setVisible(false);
  }
  
  /**
   * Each key event in either password field re-runs the match check that enables or disables Next.
   */
  void onPasswordChanged(KeyEvent event) {
  	validatePasswords();
  }
  
  void onConfirmChanged(KeyEvent event) {
  	validatePasswords();
  }
  
  /**
   * Each key event in the answer field re-runs the non-empty check that enables or disables Next.
   */
  void onAnswerChanged(KeyEvent event) {
  	validateAnswer();
  }
  
}
