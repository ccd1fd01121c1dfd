/*
 * Prompts for an activation code, parses it with LicenseValidator and sends it down one of three
 * paths: codes starting "CDPPT" set the expiry directly, machine-bound codes set expiry and serial
 * from the code's account suffix, and all others open the named account through a queued
 * assignment on the shared connection. The account path finishes asynchronously: the listener
 * added in refresh sees the task stored in accountHandle start and then schedules activateGroup on
 * a timer. setStyle must run before refresh, onActivate or reset, because it supplies context and
 * connection. Outcomes reach the wizard as "PanelState" property changes.
 */
package activation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.AppPreferences;
import app.LicenseManager;
import app.PlaybackController;
import app.SkinDecorator;
import app.activation.ui.Settings;
import app.core.Account;
import layout.AlignedFlowLayout;
import app.model.AccountPrefs;
import app.model.AssignmentAction;
import app.model.BusyException;
import app.model.CartListener;
import app.model.ConnectDialogs;
import app.model.FtpJobManager;
import app.util.CardStringUtil;
import app.util.LicenseValidator;
import app.widgets.FlashLabel;
import app.widgets.FlatButton;
import ipas.AppConstants;

/**
 * This panel prompts the user to enter an activation code.
 */
public class ActivationPanel extends SettingsPanel
{
  /**
   * Parent for the busy dialog in connectAccount; stays null until setStyle runs.
   */
  private Frame            frame;
  private PlaybackController        context;
  /**
   * Package-visible because ConnectionListener and GroupActivationAction use it directly; null
   * until setStyle.
   */
  FtpJobManager              connection;
  /**
   * ownerId tags this panel's tasks so ConnectionListener ignores other tasks' events;
   * accountHandle stays -1 until connectAccount stores the id of its status task.
   */
  long                     ownerId = hashCode(), accountHandle = -1;

  /**
   * Null until the first onActivate and replaced on each click; getCodeSuffix and activateGroup
   * read whichever code was parsed last.
   */
  private LicenseValidator    activationCode;
  private JLabel           titleLabel = new JLabel();
  private JPanel           inputPanel = new JPanel();
  JTextField               codeField = new JTextField();
  private JPanel           examplePanel = new JPanel();
  private JLabel           hintLabel = new JLabel();
  private JLabel           exampleLabel = new JLabel();
  private Border           exampleBorder = BorderFactory.createEmptyBorder(20,0,30,0);

  /**
   * Package-visible because BlinkListener2 recolours it and ConnectionListener flashes progress
   * text into it.
   */
  FlashLabel     statusLabel = new FlashLabel();
  private Border           inputBorder = BorderFactory.createEmptyBorder(5,0,5,0);
  FlatButton            activateButton = new FlatButton();
  private JPanel           buttonPanel = new JPanel();
  private BorderLayout     buttonLayout = new BorderLayout();
  private Border           buttonBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(109,109,110),new Color(156,156,158)),BorderFactory.createEmptyBorder(5,5,5,5));
  private JPanel           centerPanel = new JPanel();
  private AlignedFlowLayout     flowLayout = new AlignedFlowLayout();
  private BorderLayout     mainLayout = new BorderLayout();
  private JPanel           footerPanel = new JPanel();
  private FlatButton            backButton = new FlatButton();
  private BorderLayout     footerLayout = new BorderLayout();
  private JLabel           computerIdLabel = new JLabel();
  /**
   * Every 500 ms swaps the status text and activate button between red and black; runs only
   * between refresh and reset.
   */
  private Timer            blinkTimer = new Timer(500, new BlinkListener2(this));
  /**
   * Held in a field so refresh and reset add and remove the same instance.
   */
  private CartListener connectionListener = new ConnectionListener(this);
  /**
   * Create a new ActivationPanel.
   */
  public ActivationPanel()
  {
    // Any failure while building the UI is printed instead of thrown, so the panel is still
    // constructed, possibly incomplete.
    try
    {
      buildUi();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Builds the user interface.
   */
  private void buildUi()
  {
    setOpaque(false);

    setOpaque(false);
    setLayout(mainLayout);
    // Font style 1 is bold; the hint and example labels below use 2, which is italic.
    titleLabel.setFont(new Font("Dialog", 1, 14));
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setText("Enter your 3D Performer\'s Practice Tools Activation Code");
    codeField.setFont(new Font("Monospaced", 1, 14));
    codeField.setPreferredSize(new Dimension(250, 25));
    // After each key release the button's enabled state is recomputed from the field text.
    codeField.addKeyListener(new CodeKeyListener(this));

    activateButton.setFont(new Font("Dialog", 1, 14));
    activateButton.setOpaque(true);
    activateButton.setFocusPainted(false);
    activateButton.setText("Activate");
    activateButton.addActionListener(new ActivateClickListener(this));

    inputPanel.setBorder(inputBorder);
    inputPanel.setOpaque(false);
    examplePanel.setBorder(exampleBorder);
    examplePanel.setOpaque(false);
    hintLabel.setFont(new Font("Dialog", 2, 11));
    hintLabel.setHorizontalAlignment(SwingConstants.CENTER);
    hintLabel.setText("Your code should look similar to this:");
    exampleLabel.setFont(new Font("Dialog", 2, 11));
    exampleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    exampleLabel.setText("PPT00000-K0000-000 or CDPPT-K0000-000");
    statusLabel.setFont(new Font("Dialog", 1, 12));
    statusLabel.setForeground(Color.red);
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // A single space rather than empty text keeps the label at one line's height, so the layout
    // does not jump when a message appears.
    statusLabel.setText(" ");

    buttonPanel.setBorder(buttonBorder);
    buttonPanel.setPreferredSize(new Dimension(150, 44));
    buttonPanel.setLayout(buttonLayout);
    centerPanel.setLayout(flowLayout);
    // Center alignment with zero gaps stacks the title, input, hint, example, button and status
    // rows.
    flowLayout.setAlignment(FlowLayout.CENTER);
    flowLayout.setHgap(0);
    flowLayout.setVgap(0);

    backButton.setText("< Go Back");
    backButton.addActionListener(new BackClickListener(this));
    backButton.setFont(new Font("Dialog", 1, 11));
    backButton.setPreferredSize(new Dimension(100, 25));

    footerPanel.setLayout(footerLayout);
    centerPanel.setOpaque(false);
    footerPanel.setOpaque(false);
    computerIdLabel.setText("Computer ID");

    centerPanel.add(titleLabel);
    centerPanel.add(inputPanel);
    inputPanel.add(codeField);
    centerPanel.add(hintLabel);
    centerPanel.add(exampleLabel);
    centerPanel.add(examplePanel);
    examplePanel.add(buttonPanel);
    buttonPanel.add(activateButton, BorderLayout.CENTER);
    centerPanel.add(statusLabel);
    add(centerPanel, BorderLayout.CENTER);
    add(footerPanel, BorderLayout.SOUTH);
    footerPanel.add(backButton, BorderLayout.WEST);
    footerPanel.add(computerIdLabel, BorderLayout.EAST);
  }
  /**
   * Enables/disables the activate button based on whether anything was typed into the
   * code box.
   */
  final void updateActivateEnabled()
  {
    // Any character enables the button, including only spaces; onActivate trims and validates
    // later.
    activateButton.setEnabled(codeField.getText().length() > 0);
  }
  /**
   * Returns the part of the code's account after the "PPT" prefix, or null if there is none.
   */
  private String getCodeSuffix()
  {
    // Case-insensitive prefix check: "ppt12345" gives "12345", while "PPT" alone (length 3) or
    // "CD123" gives null.
    String s = activationCode.getAccount();
    if(s.length() < 4)return null;
    return s.toUpperCase().startsWith("PPT") ? s.substring(3) : null;
  }
  /**
   * Activates a reinstall of a machine-bound version of the software.
   */
  private void activateReinstall()
  {
    String suffix = getCodeSuffix();
    // Without a "PPT" account the flow is reported as cancelled and no license values change.
    if(suffix == null)
    {
      firePropertyChange("PanelState", "", "cancelled");
      return;
    }
    // Installs the plug-in, then stores the code's expiry and uses the suffix as serial number,
    // e.g. "PPT12345" gives serial "12345".
    context.getSettings().installPlugIn(AppConstants.PLUGIN_NAME);
    LicenseManager dm = context.getDisplayManager();
    dm.setExpiryMillis(activationCode.getExpiryMillis());
    dm.setSerialNumber(suffix);
    JOptionPane.showMessageDialog(this, "Your software has been successfully activated.", "iPAS PlugIn Manager", JOptionPane.INFORMATION_MESSAGE);
    firePropertyChange("PanelState", "", "completed_reinstall");
  }
  /**
   * Activates a version of the software that was installed from CD.
   */
  private void activateCd(String cdCode)
  {
    AppPreferences prefs = context.getSettings();
    LicenseManager dm = context.getDisplayManager();
    // CD codes are refused unless the CD-install security bit is set; this return fires no
    // PanelState change.
    if(!dm.isSecurityBitSet(Settings.INSTALLED_FROM_CD))
    {
      JOptionPane.showMessageDialog(this, "This activation code only operates on an iPAS installed from a CD.", "iPAS PlugIn Manager", JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    prefs.installPlugIn(AppConstants.PLUGIN_NAME);
    // Expiry is decoded from the raw entered text, not from the parsed activationCode.
    dm.setExpiryMillis(LicenseValidator.decodeKExpiry(cdCode));
    JOptionPane.showMessageDialog(this, "Your software has been successfully activated.", "iPAS PlugIn Manager", JOptionPane.INFORMATION_MESSAGE);
    firePropertyChange("PanelState", "", "completed_install");
  }
  /**
   * Connects to the account named by the code and queues the tasks that read its information.
   */
  private void connectAccount()
  {
    String suffix = getCodeSuffix();
    if(suffix == null)
    {
      firePropertyChange("PanelState", "", "cancelled");
      return;
    }
    // The account name is the suffix plus ".noname", e.g. "PPT12345" opens "12345.noname".
    Account account = new Account(suffix + ".noname", "home");
    // Tasks carry ownerId so events from this assignment can be told apart from other users of the
    // same connection.
    AssignmentAction assignment = new AssignmentAction(ownerId, connection);
    assignment.addTask(ConnectDialogs.createReply(connection, "Connecting to a Fieldline server...", true));
    assignment.addTask(ConnectDialogs.createListHeader(connection));
    assignment.addTask(ConnectDialogs.createForAccount(connection, account, true, false, "Opening account..."));
    assignment.addTask(ConnectDialogs.createSizeHeader(connection));
    // The status task is queued after the account is opened; when it starts, ConnectionListener
    // matches this handle and schedules activateGroup.
    accountHandle = assignment.addTask(ConnectDialogs.createStatus("Getting account information..."));
    assignment.addTask(ConnectDialogs.createGreeting(connection));
    try
    {
      assignment.execute();
    }
    catch(BusyException ex)
    {
      // A busy connection only shows a message; nothing fires PanelState here.
      JOptionPane.showMessageDialog(frame, "Currently busy.... Try again in a few minutes.");
      ex.printStackTrace();
    }
  }
  /**
   * Activates the entered group activation code.  Returns false if the account prefs no longer
   * accept it.
   */
  final boolean activateGroup()
  {
    // Runs from GroupActivationAction's timer, so the connection's current account is the one
    // opened by connectAccount.
    AccountPrefs ap = connection.getAccountPrefs();
    if(!ap.isGroupOk(activationCode.getLicenseCode()))
    {
      JOptionPane.showMessageDialog(this, "The Group Activation Code is no longer valid.", "iPAS PlugIn Manager", JOptionPane.ERROR_MESSAGE);
      firePropertyChange("PanelState", "", "cancelled");
      return false;
    }
    // The group use count is raised before any preferences are written, once per accepted
    // activation.
    ap.incrementGroupCount(activationCode.getLicenseCode());
    AppPreferences prefs = context.getSettings();
    prefs.setFtpAccount(connection.getCurrentAccount().getKeyPrefix(), connection.getCurrentAccount().getKeySuffix(), true);
    // A group code of "." means no credentials are stored; only the account keys are saved.
    if(!ap.getGroupCode(activationCode.getLicenseCode()).equalsIgnoreCase("."))
    {
      prefs.setFtpUser(ap.getGroupCode(activationCode.getLicenseCode()));
      prefs.setFtpPassword(ap.getGroupLabel(activationCode.getLicenseCode()));
      prefs.setFtpAutoFillPassword(true);
    }
    // Preferences are flushed before the plug-in is installed and license values are set.
    prefs.flushPreferences();
    prefs.installPlugIn(AppConstants.PLUGIN_NAME);
    LicenseManager dm = context.getDisplayManager();
    dm.setExpiryMillis(activationCode.getExpiryMillis());
    // Unlike activateReinstall, the serial number is the opened account's key prefix, not the code
    // suffix.
    dm.setSerialNumber(connection.getCurrentAccount().getKeyPrefix());
    return true;
  }
  /**
   * Called when the activate button is clicked.
   */
  void onActivate(ActionEvent ae)
  {
    // Normalizes input, e.g. " ppt-1234-k " becomes "PPT1234-K"; only the dash right after "PPT"
    // is removed.
    String text = codeField.getText().trim().toUpperCase();
    if(text.startsWith("PPT-"))text = "PPT" + text.substring(4);
    activationCode = new LicenseValidator("", text, "", false);
    if(!activationCode.isValid())
    {
      JOptionPane.showMessageDialog(this, "Invalid Code.  \nCheck your entry and try again.", "iPAS PlugIn Manager", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Expiry is checked only for codes that have a K section.
    if(activationCode.hasKSection() && activationCode.isSubscriptionExpired())
    {
      JOptionPane.showMessageDialog(this, "This installation has expired.  \nCheck your entry and try again.", "iPAS PlugIn Manager", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Field and button are disabled before dispatch so a second click cannot start another
    // activation while this one runs.
    codeField.setEnabled(false);
    activateButton.setEnabled(false);
    // Order matters: the "CDPPT" text prefix wins first, then machine binding, and only remaining
    // codes go to the account connection.
    if(text.startsWith("CDPPT"))activateCd(text);
    else if(activationCode.isMachineBound())activateReinstall();
    else connectAccount();
  }
  /**
   * Called when the back button is clicked.
   */
  final void onCancel(ActionEvent ae)
  {
    firePropertyChange("PanelState", "", "cancelled");
  }
  @Override
  public void handleUpdate(SkinDecorator decorator)
  {
    
  }
  /**
   * Adds the connection listener, re-enables input and shows the computer ID in the footer and on
   * standard output; synchronized with reset so registration and teardown do not interleave.
   */
  @Override
  public synchronized void refresh()
  {
    connection.addTaskListener(connectionListener);
    codeField.requestFocus();
    codeField.setEnabled(true);
    statusLabel.setText(" ");
    computerIdLabel.setText("Your Computer ID: " + CardStringUtil.encode(CardStringUtil.KEY));
    System.out.println("Your Computer ID: " + CardStringUtil.encode(CardStringUtil.KEY));
    updateActivateEnabled();
    blinkTimer.start();
  }
  /**
   * Stops blinking and detaches the listener, so later events from the shared connection no longer
   * reach this panel.
   */
  @Override
  public synchronized void reset()
  {
    blinkTimer.stop();
    connection.removeTaskListener(connectionListener);
  }
  /**
   * Takes the frame, host and its FTP cache from the wizard panel; every connection and context
   * use elsewhere depends on this call.
   */
  @Override
  public void setStyle(ActivationWizardPanel awp) throws IOException
  {
    super.setStyle(awp);
    frame = awp.getParentFrame();
    context = awp.getHost();
    connection = context.getFtpCache();
  }
  /**
   * Reports a wizard step change to the wizard (for the connection listener).
   */
  void firePanelState(String state)
  {
    // Gives package classes access to the protected firePropertyChange; because the old value is
    // "", any non-empty state differs from it and is delivered.
    firePropertyChange("PanelState", "", state);
  }
  /**
   * Returns the parsed activation code.
   */
  public LicenseValidator getActivationCode()
  {
    // Returns null before the first click on Activate.
    return activationCode;
  }
}
