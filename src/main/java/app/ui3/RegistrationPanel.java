/*
 * Builds a registration form whose seven text fields and permission box are filled from, and saved
 * back to, the session's AppPreferences, and turns the entered data plus license details into an
 * EmailMessage. The two-argument constructor lays out the components, then loads the stored values
 * and enables the register button if every field already has text. Each of the three buttons saves
 * the form and records a choice code in the panel. Listeners added through addRegisterListener
 * hear the same button presses. createMessage reads the fields and the session's LicenseManager
 * when it is called, so it reflects whatever is on screen at that moment.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.AppPreferences;
import app.LicenseManager;
import app.PlaybackController;
import app.SkinDecorator;
import app.activation.ui.Settings;
import app.drill2.PluginEntry;
import app.ui2.EmailMessage;
import app.util.WindowUtils;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import ipas.AppConstants;
import ui.beans.LayeredLabel;

/**
 * A <CODE>RegistrationPanel</CODE> collects customer data and builds
 * a registration email from it.
 */
public class RegistrationPanel extends JPanel {
/**
 * Choice codes stored in choice by the three button handlers.
 */
public static int CHOICE_REGISTER = 1;
public static int CHOICE_NEVER = 2;
public static int CHOICE_LATER = 3;
private AlignedFlowLayout formLayout = new AlignedFlowLayout();
private Border emptyBorder;
private BorderLayout contentLayout = new BorderLayout();
private BorderLayout northLayout = new BorderLayout();
private ColumnLayout emailLayout = new ColumnLayout();
private ColumnLayout phoneLayout = new ColumnLayout();
private ColumnLayout stateZipLayout = new ColumnLayout();
private ColumnLayout cityLayout = new ColumnLayout();
private ColumnLayout addressLayout = new ColumnLayout();
private ColumnLayout nameLayout = new ColumnLayout();
private ColumnLayout permissionLayout = new ColumnLayout();
private BorderLayout rootLayout = new BorderLayout();
/**
 * Holds 0 until a button is pressed, then the CHOICE_ code of the last button pressed; a later
 * press overwrites it.
 */
private int choice = 0;
private JLabel sentLabel = new JLabel();
private JPanel contentPanel = new JPanel();
private JPanel northPanel = new JPanel();
private JPanel phoneRow = new JPanel();
private JPanel cityRow = new JPanel();
private JPanel addressRow = new JPanel();
private JPanel nameRow = new JPanel();
private JPanel stateZipRow = new JPanel();
private JPanel emailRow = new JPanel();
private JPanel buttonPanel = new JPanel();
private JPanel permissionRow = new JPanel();
private JPanel centerPanel = new JPanel();
private JPanel formWrap = new JPanel();
private JPanel formPanel = new JPanel();
private LayeredLabel titleLabel = new LayeredLabel();
private JLabel nameLabel = new JLabel();
private JLabel addressLabel = new JLabel();
private JLabel stateLabel = new JLabel();
private JLabel cityLabel = new JLabel();
private JLabel emailLabel = new JLabel();
private JLabel phoneLabel = new JLabel();
private JLabel zipLabel = new JLabel();
private JTextField nameField = new JTextField();
private JTextField addressField = new JTextField();
private JTextField emailField = new JTextField();
private JTextField phoneField = new JTextField();
private JTextField zipField = new JTextField();
private JTextField stateField = new JTextField();
private JTextField cityField = new JTextField();
private JCheckBox permissionBox = new JCheckBox();
private FlatButton registerButton = new FlatButton();
private FlatButton neverButton = new FlatButton();
private FlatButton laterButton = new FlatButton();
/**
 * Source of the preferences and license manager used by loadProfile, saveProfile, buildReport and
 * createMessage; it stays null with the no-argument constructor, so those methods then throw
 * NullPointerException.
 */
private PlaybackController session;
private Border formBorder;
private AlignedFlowLayout centerLayout = new AlignedFlowLayout();

/**
 * Only builds the components; any exception from jbInit is printed and the panel is left as far as
 * it got.
 */
public RegistrationPanel() {
	try {
    jbInit();
	}
	catch(Exception e) {
    e.printStackTrace();
	}
}
/**
 * @param frame the owner frame
 * @param session the context in which this panel is located
 */
public RegistrationPanel(Frame frame, PlaybackController session) {
	// Components must exist before loadProfile writes into them, so jbInit runs first through
	// this().
	this();
	this.session = session;
	// Needs session set on the line above, since it reads session.getSettings().
	loadProfile();
	// Enables the register button at once when every stored value is non-empty; the event argument
	// is not read, so null is allowed.
	enableRegisterIfComplete(null);
}
/**
 * Creates the borders, styles each component, nests the panels and attaches the listeners.
 * contentPanel holds the title to the north and centerPanel in the center; centerPanel holds the
 * bordered formPanel, inside formWrap, followed by the button row.
 */
private void jbInit() {
    emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    formBorder =
            BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
            Color.white, Color.white, new Color(109, 109, 110),
            new Color(156, 156, 158)), BorderFactory.createEmptyBorder(10, 10,
            10, 10));
    contentPanel.setLayout(contentLayout);
    titleLabel.setText("iPAS Registration");
    titleLabel.setFont(new java.awt.Font("Dialog", 0, 28));
    // Starts disabled; only enableRegisterIfComplete turns it on, and nothing in this class turns
    // it off again, so clearing a field after it is enabled leaves it enabled.
    registerButton.setEnabled(false);
    registerButton.setActionCommand("register");
    registerButton.setFocusPainted(false);
    registerButton.setFont(new java.awt.Font("Dialog", 0, 11));
    registerButton.setPreferredSize(new Dimension(150, 30));
    registerButton.setText("eMail My Registration");
    // Each button gets its own forwarding listener here; addRegisterListener can add one more
    // listener to all three.
    registerButton.addActionListener(new RegisterButtonListener(this));
    neverButton.setActionCommand("never");
    neverButton.setFocusPainted(false);
    neverButton.setFont(new java.awt.Font("Dialog", 0, 11));
    neverButton.setPreferredSize(new Dimension(130, 30));
    neverButton.setText("Never Register");
    neverButton.addActionListener(new NeverButtonListener(this));
    laterButton.setActionCommand("later");
    laterButton.setFocusPainted(false);
    laterButton.setFont(new java.awt.Font("Dialog", 0, 11));
    laterButton.setPreferredSize(new Dimension(130, 30));
    laterButton.setText("Register Later");
    laterButton.addActionListener(new LaterButtonListener(this));
    buttonPanel.setBorder(emptyBorder);
    buttonPanel.setOpaque(false);
    buttonPanel.setPreferredSize(new Dimension(549, 60));
    this.setLayout(rootLayout);
    contentPanel.setOpaque(false);
    northPanel.setOpaque(false);
    northPanel.setLayout(northLayout);
    permissionBox.setFont(new java.awt.Font("Dialog", 0, 12));
    permissionBox.setOpaque(false);
    // Checked by default; loadProfile then replaces this with the stored Permission value, which
    // also defaults to true.
    permissionBox.setSelected(true);
    permissionBox.setText("It is okay to email update information and special offers.");
    addressRow.setLayout(addressLayout);
    addressRow.setOpaque(false);
    formPanel.setLayout(formLayout);
    formPanel.setBorder(formBorder);
    formPanel.setPreferredSize(new Dimension(400, 225));
    cityRow.setLayout(cityLayout);
    cityRow.setOpaque(false);
    emailRow.setLayout(emailLayout);
    emailRow.setOpaque(false);
    stateZipRow.setLayout(stateZipLayout);
    stateZipRow.setOpaque(false);
    nameRow.setLayout(nameLayout);
    nameRow.setOpaque(false);
    permissionRow.setLayout(permissionLayout);
    permissionRow.setOpaque(false);
    phoneRow.setLayout(phoneLayout);
    phoneRow.setOpaque(false);
    emailLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    // The labels of the single-field rows share a 100 by 17 preferred size and right alignment.
    emailLabel.setPreferredSize(new Dimension(100, 17));
    emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    emailLabel.setText("eMail Address: ");
    phoneLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    phoneLabel.setPreferredSize(new Dimension(100, 17));
    phoneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    phoneLabel.setText("Phone: ");
    zipLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    // The ZIP label sits after the state field in the same row and has no preferred size set; the
    // leading spaces separate it from the state field.
    zipLabel.setText("   ZIP: ");
    stateLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    stateLabel.setPreferredSize(new Dimension(100, 17));
    stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    stateLabel.setText("State: ");
    cityLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    cityLabel.setPreferredSize(new Dimension(100, 17));
    cityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    cityLabel.setText("City: ");
    addressLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    addressLabel.setPreferredSize(new Dimension(100, 17));
    addressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    addressLabel.setText("Address: ");
    nameLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    nameLabel.setPreferredSize(new Dimension(100, 17));
    nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    nameLabel.setText("Name: ");
    formLayout.setAlignment(1);
    formLayout.setVgap(1);
    centerPanel.setOpaque(false);
    centerPanel.setLayout(centerLayout);
    this.setOpaque(false);
    sentLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    sentLabel.setForeground(new Color(0, 201, 0));
    sentLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // Shown only when preferences record that a registration was sent; loadProfile sets its
    // visibility.
    sentLabel.setText("A registration has already been sent.");
    cityField.setFont(new java.awt.Font("Dialog", 0, 12));
    stateField.setFont(new java.awt.Font("Dialog", 0, 12));
    zipField.setFont(new java.awt.Font("Dialog", 0, 12));
    phoneField.setFont(new java.awt.Font("Dialog", 0, 12));
    emailField.setFont(new java.awt.Font("Dialog", 0, 12));
    nameField.setFont(new java.awt.Font("Dialog", 0, 12));
    addressField.setFont(new java.awt.Font("Dialog", 0, 12));
    centerLayout.setAlignment(1);
    formWrap.setOpaque(false);
    contentPanel.add(northPanel, BorderLayout.NORTH);
    contentPanel.add(centerPanel, BorderLayout.CENTER);
    buttonPanel.add(registerButton, null);
    buttonPanel.add(laterButton, null);
    buttonPanel.add(neverButton, null);
    centerPanel.add(formWrap);
    centerPanel.add(buttonPanel);
    formWrap.add(formPanel);
    nameRow.add(nameLabel, null);
    nameRow.add(nameField, null);
    formPanel.add(nameRow, null);
    addressRow.add(addressLabel, null);
    addressRow.add(addressField, null);
    formPanel.add(addressRow, null);
    formPanel.add(cityRow, null);
    cityRow.add(cityLabel, null);
    cityRow.add(cityField, null);
    formPanel.add(stateZipRow, null);
    stateZipRow.add(stateLabel, null);
    stateZipRow.add(stateField, null);
    stateZipRow.add(zipLabel, null);
    stateZipRow.add(zipField, null);
    formPanel.add(phoneRow, null);
    phoneRow.add(phoneLabel, null);
    phoneRow.add(phoneField, null);
    formPanel.add(emailRow, null);
    emailRow.add(emailLabel, null);
    emailRow.add(emailField, null);
    formPanel.add(permissionRow, null);
    permissionRow.add(permissionBox, null);
    northPanel.add(titleLabel, BorderLayout.CENTER);
    this.add(contentPanel, BorderLayout.CENTER);
    // Added after the permission row, so the notice is the last item inside the bordered form.
    formPanel.add(sentLabel);
    // Add key listeners so "Register" button only becomes
    // enabled when all fields are filled in
    phoneField.addKeyListener(new PhoneFieldKeyListener(this));
    // These five field listeners are built with this panel in the same way as the phone and name
    // listeners, so every text field gets one.
    zipField.addKeyListener(new FirstFieldKeyForwarder(this));
    addressField.addKeyListener(new SecondFieldKeyForwarder(this));
    emailField.addKeyListener(new ThirdFieldKeyForwarder(this));
    cityField.addKeyListener(new FourthFieldKeyForwarder(this));
    stateField.addKeyListener(new FifthFieldKeyForwarder(this));
    nameField.addKeyListener(new NameFieldKeyListener(this));
}
/**
 * Fills every field from the registration preferences, using empty text when a value is missing
 * and a checked box when Permission is missing.
 */
private void loadProfile() {
    AppPreferences prefs = session.getSettings();
    nameField.setText(prefs.getRegistrationString("Name", ""));
    addressField.setText(prefs.getRegistrationString("Address", ""));
    cityField.setText(prefs.getRegistrationString("City", ""));
    stateField.setText(prefs.getRegistrationString("State", ""));
    zipField.setText(prefs.getRegistrationString("ZIP", ""));
    phoneField.setText(prefs.getRegistrationString("Phone", ""));
    emailField.setText(prefs.getRegistrationString("EMail", ""));
    permissionBox.setSelected(prefs.getRegistrationBoolean("Permission", true));
    // The form stays editable even when a registration was sent; only the notice changes.
    sentLabel.setVisible(prefs.isRegistrationSent());
}
/**
 * Writes under the same keys loadProfile reads, so the next panel opens with what was typed here;
 * flushPreferences then asks the preferences to persist them.
 */
private void saveProfile() {
    AppPreferences prefs = session.getSettings();
    prefs.setRegistrationString("Name", nameField.getText());
    prefs.setRegistrationString("Address", addressField.getText());
    prefs.setRegistrationString("City", cityField.getText());
    prefs.setRegistrationString("State", stateField.getText());
    prefs.setRegistrationString("ZIP", zipField.getText());
    prefs.setRegistrationString("Phone", phoneField.getText());
    prefs.setRegistrationString("EMail", emailField.getText());
    prefs.setRegistrationBoolean("Permission", permissionBox.isSelected());
    prefs.flushPreferences();
}
/**
 * Checks the seven text fields in order and stops at the first empty one; length is compared
 * without trimming, so a field holding only a space counts as filled.
 */
private boolean isFormComplete() {
    boolean result = true;
    if (result)
        result = nameField.getText().length() != 0;
    if (result)
        result = addressField.getText().length() != 0;
    if (result)
        result = cityField.getText().length() != 0;
    if (result)
        result = stateField.getText().length() != 0;
    if (result)
        result = zipField.getText().length() != 0;
    if (result)
        result = phoneField.getText().length() != 0;
    if (result)
        result = emailField.getText().length() != 0;
    return result;
}
/**
 * For example "ZIP" and "12345" give "ZIP: 12345" followed by AppConstants.LINE_SEPARATOR.
 */
private String formatReportLine(String tag, String value) {
    return new StringBuilder().append(tag).append(": ").append(value).append(AppConstants.LINE_SEPARATOR).toString();
}
/**
 * Builds the email body as a marker line, the customer block ending with Reply, a marker line, the
 * license and platform block, and a closing marker line; each marker line is "***" followed by ":
 * " and an empty value.
 */
private String buildReport() {
    AppPreferences appPrefs = session.getSettings();
    LicenseManager mgr = session.getDisplayManager();
    StringBuffer sb = new StringBuffer();
    sb.append(formatReportLine("***", ""));
    sb.append(formatReportLine("Name", nameField.getText()));
    sb.append(formatReportLine("Address", addressField.getText()));
    sb.append(formatReportLine("City", cityField.getText()));
    sb.append(formatReportLine("State", stateField.getText()));
    sb.append(formatReportLine("ZIP", zipField.getText()));
    sb.append(formatReportLine("Phone", phoneField.getText()));
    sb.append(formatReportLine("Email", emailField.getText()));
    // Reply records the permission box: checked gives YES, unchecked gives NO.
    if (permissionBox.isSelected())
        sb.append(formatReportLine("Reply", "YES"));
    else
        sb.append(formatReportLine("Reply", "NO"));
    sb.append(formatReportLine("***", ""));
    sb.append(formatReportLine("Application", appPrefs.getAppTitle()));
    // These values come from the session's LicenseManager; Installed and Expires ask
    // session.getDisplayManager() again rather than using mgr.
    sb.append(formatReportLine("User License Code", mgr.getSnPrefix()));
    sb.append(formatReportLine("VAR", mgr.getVar()));
    sb.append(formatReportLine("SN", mgr.getFullSerial()));
    sb.append(formatReportLine("Installed", session.getDisplayManager().getInstallDate()));
    sb.append(formatReportLine("Expires", session.getDisplayManager().getExpiryText()));
    sb.append(formatReportLine("Version", AppConstants.APP_VERSION));
    // Any platform for which WindowUtils.isMac is false is reported as Windows; the OS line that
    // follows carries the actual os.name property.
    if (WindowUtils.isMac())
        sb.append(formatReportLine("Platform", "Macintosh"));
    else sb.append(formatReportLine("Platform", "Windows"));
    sb.append(formatReportLine("OS", System.getProperty("os.name")));
    // CD is YES only when the license manager reports the Settings.CD_FLAG security bit set.
    if (mgr.isSecurityBitSet(Settings.CD_FLAG))
        sb.append(formatReportLine("CD", "YES"));
    else sb.append(formatReportLine("CD", "NO"));
    sb.append(formatReportLine("***", ""));
    return sb.toString();
}
/**
 * Saves first, so the stored preferences hold the form contents before the choice is recorded; the
 * event is not read.
 */
void onRegister(ActionEvent ev) {
	saveProfile();
	choice = CHOICE_REGISTER;
}
/**
 * Same order as onRegister: save the form, then record the choice; reached from the listener
 * attached to laterButton.
 */
final void onNever(ActionEvent ev) {
	saveProfile();
	choice = CHOICE_NEVER;
}
/**
 * Saves the form, then records CHOICE_LATER; reached from the listener attached to neverButton.
 */
final void onLater(ActionEvent ev) {
	saveProfile();
	choice = CHOICE_LATER;
}
/**
 * Constructs an EmailMessage carrying the registration report.
 * @return an EmailMessage object
 */
public EmailMessage createMessage() {
    // Reads the current field text and license data at call time, so calling it before the user
    // finishes gives a partial report.
    EmailMessage msg = new EmailMessage(EmailMessage.TYPE_REGISTRATION);
    // The sender is the address typed into the form; the form only checks that it is non-empty.
    msg.setSender(emailField.getText());
    if (session.getDisplayManager().isAnyRestrictionSet())
        msg.setRecipient(PluginEntry.REG_EMAIL);
    else
        msg.setRecipient(PluginEntry.REG_EMAIL);
    // The subject embeds the full serial number in parentheses after "SN:".
    msg.setSubject(new StringBuilder().append("iPAS Registration (SN:").append(session.getDisplayManager().getFullSerial()).append(')').toString());
    msg.setBody(buildReport());
    return msg;
}
/**
 * The given listener is added to all three buttons alongside each button's own listener, so one
 * listener sees every press and can tell them apart by the action commands register, later and
 * never.
 */
public void addRegisterListener(ActionListener listener) {
    registerButton.addActionListener(listener);
    laterButton.addActionListener(listener);
    neverButton.addActionListener(listener);
}
/**
 * Inverted: passing true disables the later and never buttons, passing false enables them; the
 * register button is not touched.
 */
public void setChoiceButtonsEnabled(boolean enabled) {
    laterButton.setEnabled(!enabled);
    neverButton.setEnabled(!enabled);
}
/**
 * Recolors only the title label's text, using the decorator's colorScheme.
 */
public void applyTheme(SkinDecorator decorator) {
    titleLabel.setForeground(decorator.colorScheme);
}
/**
 * Called from the constructor and from the field key listeners; it can only enable the button,
 * never disable it, and it ignores its event argument.
 */
void enableRegisterIfComplete(KeyEvent ev) {
    if (isFormComplete())
        registerButton.setEnabled(true);
}
}
