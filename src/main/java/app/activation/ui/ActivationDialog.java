/*
 * Modal activation prompt that collects a licensee name and an activation code, checks them with
 * LicenseValidator and records the result on the controller's LicenseManager. initComponents
 * builds the layout and wires helper listener classes in this package back to updateContinueState,
 * onContinue and onLater. Key releases in either field turn the Continue button on or off.
 * showDialog shows the window and returns the activated flag, which each handler sets before
 * hiding the dialog. The controller given to the two-argument constructor must be set before
 * either button handler runs.
 */
package app.activation.ui;

import app.LicenseManager;
import app.PlaybackController;
import app.util.LicenseValidator;
import app.util.WindowUtils;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import ipas.AppConstants;
import ui.beans.LayeredLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ActivationDialog
    extends JDialog {
  /**
   * Set only by the two-argument constructor, after the delegated constructor has already built
   * the UI; onContinue and onLater both dereference it.
   */
  private PlaybackController application;
  /**
   * Parent for the success and demonstration messages, so those messages stay on screen after this
   * dialog hides.
   */
  private Frame owner;

  /**
   * Starts true. onLater leaves it true and a successful onContinue sets it false. Closing the
   * window through its frame changes nothing, so showDialog then returns true.
   */
  private boolean activated = true;
  private JPanel mainPanel = new JPanel();
  private BorderLayout mainLayout = new BorderLayout();
  private LayeredLabel titleLabel = new LayeredLabel();
  private JPanel buttonPanel = new JPanel();
  private JPanel centerPanel = new JPanel();
  private FlatButton continueButton = new FlatButton();
  private FlatButton laterButton = new FlatButton();
  private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
  private JPanel namePanel = new JPanel();
  /**
   * Package-private so that ActivationWindowListener can give it focus when the window opens.
   */
  JTextField nameField = new JTextField();
  private BorderLayout buttonLayout = new BorderLayout();
  private Border contentBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
  private JLabel nameLabel = new JLabel();
  private JPanel codePanel = new JPanel();
  private JTextField codeField = new JTextField();
  private JLabel codeLabel = new JLabel();
  private ColumnLayout namePanelLayout = new ColumnLayout();
  private ColumnLayout codePanelLayout = new ColumnLayout();
  private JPanel infoPanel = new JPanel();
  private JTextArea infoArea = new JTextArea();
  private BorderLayout infoLayout = new BorderLayout();
  private Border infoBorder = BorderFactory.createEmptyBorder(0, 0, 20, 0);

  /**
   * The owner is stored before initComponents and centering runs after it, so the window is
   * centered at its final 500 by 375 size. Any exception during building is printed and the dialog
   * is still constructed.
   */
  public ActivationDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      this.owner = owner;
      // Closing through the window frame disposes the dialog without running onContinue or
      // onLater.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      initComponents();
      WindowUtils.centerOver(owner, this);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public ActivationDialog() {
    // Uses a new Frame as owner and builds a non-modal dialog with no controller set.
    this(new Frame(), "GeneralActivationCode", false);
  }

  public ActivationDialog(Frame owner, PlaybackController app) {
    // The fixed title and modal true make setVisible(true) in showDialog block until a handler
    // hides the dialog.
    this(owner, "iPAS Software Activation", true);
    application = app;
  }

  private void initComponents() {
    this.setSize(new Dimension(500, 375));
    this.addWindowListener(new ActivationWindowListener(this));
    mainPanel.setLayout(mainLayout);
    titleLabel.setAlignment(SwingConstants.CENTER);
    titleLabel.setFont(new java.awt.Font("Dialog", 0, 18));
    titleLabel.setText("iPAS Software Activation");
    // Stays disabled until both fields hold text; updateContinueState recomputes this on each key
    // release.
    continueButton.setEnabled(false);
    continueButton.setFont(new java.awt.Font("Dialog", 1, 11));
    continueButton.setPreferredSize(new Dimension(120, 30));
    continueButton.setText("Continue");
    continueButton.addActionListener(new ContinueListener(this));
    laterButton.setFont(new java.awt.Font("Dialog", 1, 11));
    laterButton.setPreferredSize(new Dimension(120, 30));
    laterButton.setText("Activate Later");
    laterButton.addActionListener(new LaterListener(this));
    centerPanel.setLayout(centerLayout);
    nameField.setFont(new java.awt.Font("Monospaced", 1, 12));
    nameField.setPreferredSize(new Dimension(250, 22));
    // Both fields call updateContinueState when a key is released: this field through
    // CodeKeyListener and the code field through NameKeyListener.
    nameField.addKeyListener(new CodeKeyListener(this));
    centerLayout.setAlignment(1);
    buttonPanel.setLayout(buttonLayout);
    mainPanel.setBorder(contentBorder);
    nameLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    nameLabel.setPreferredSize(new Dimension(125, 16));
    nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    nameLabel.setText("Licensee Name: ");
    codeField.setFont(new java.awt.Font("Monospaced", 1, 12));
    codeField.addKeyListener(new NameKeyListener(this));
    codeLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    codeLabel.setPreferredSize(new Dimension(125, 16));
    codeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    codeLabel.setText("Activation Code: ");
    namePanel.setLayout(namePanelLayout);
    codePanel.setLayout(codePanelLayout);
    infoArea.setFont(new java.awt.Font("Dialog", 1, 12));
    // Not opaque, so the panel background shows through; not editable, because the area only
    // carries instructions.
    infoArea.setOpaque(false);
    infoArea.setEditable(false);
    infoArea.setText(
        "When you were given the download web site, you were also given the activation information.  \n\nEnter the activation information to fully activate this installation of Brightwater iPAS.  Enter the information must be entered EXACTLY."
        );
    infoArea.setLineWrap(true);
    infoArea.setWrapStyleWord(true);
    infoPanel.setLayout(infoLayout);
    infoPanel.setBorder(infoBorder);
    this.getContentPane().add(mainPanel);
    mainPanel.add(titleLabel, BorderLayout.NORTH);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    mainPanel.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(infoPanel);
    centerPanel.add(namePanel);
    centerPanel.add(codePanel);
    codePanel.add(codeLabel);
    codePanel.add(codeField);
    namePanel.add(nameLabel);
    namePanel.add(nameField);
    // Activate Later sits at the left edge of the button row and Continue at the right.
    buttonPanel.add(laterButton, BorderLayout.WEST);
    buttonPanel.add(continueButton, BorderLayout.EAST);
    infoPanel.add(infoArea, BorderLayout.CENTER);
  }

  /**
   * Updates the state of the "Continue" button.
   */
  final void updateContinueState() {
    // Lengths are taken before trimming, so a field holding only spaces counts as filled and
    // enables Continue. onContinue then trims that field to an empty string before it validates.
    boolean isNameFilled = nameField.getText().length() != 0;
    boolean isCodeFilled = codeField.getText().length() != 0;
    continueButton.setEnabled(isNameFilled && isCodeFilled);
  }

  /**
   * Called when the user hits the "Continue" button.
   */
  final void onContinue(ActionEvent event) {
    //verify code
    String name = nameField.getText().trim().toUpperCase();
    String code = codeField.getText().trim().toUpperCase();
    // Both inputs are trimmed and upper-cased before validation, so case and surrounding spaces
    // don't affect the check; for example " ab c" is validated as "AB C".
    LicenseValidator validator = new LicenseValidator(name, code, AppConstants.PRODUCT_KEY,
                                                      false);

    // An invalid entry shows an error over this dialog and returns without hiding it, so the user
    // can correct the fields and retry.
    if (!validator.isValid()) {
      JOptionPane.showMessageDialog(this, "Invalid Code.  \nCheck your entry and try again.",
                                    "iPAS Software Activation",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    else {
      LicenseManager manager = application.getDisplayManager();
      // The stored name is trimmed but keeps the typed case, unlike the upper-cased value that was
      // validated; for " ab c" the manager receives "ab c".
      manager.setName(nameField.getText().trim());
      // The serial number is the validator's account value, not the typed code itself.
      manager.setSerialNumber(validator.getAccount());
      manager.setInstalled(true);

      JOptionPane.showMessageDialog(owner,
                                    "Thank you!\n\n" +
                                    "This installation of iPAS has been sucessfully activated.",
                                    "iPAS Software Activateion",
                                    JOptionPane.INFORMATION_MESSAGE);
      activated = false;
      // Hiding ends the modal block in showDialog, which then returns false.
      setVisible(false);
    }

  }

  /**
   * Called when the user chooses to Activate Later.
   */
  final void onLater(ActionEvent event) {
    JOptionPane.showMessageDialog(owner,
        "This installation of iPAS will operate as a demonstration version until activated.",
        "iPAS Software Activateion", JOptionPane.INFORMATION_MESSAGE);
    // Only the restricted flag is set here; the name, serial number and installed state on the
    // manager are left as they were.
    application.getDisplayManager().setRestricted(true);
    activated = true;
    // Hiding ends the modal block in showDialog, which then returns true.
    setVisible(false);
  }

  public boolean showDialog() {
    // For a modal dialog this blocks until a handler hides it. For a non-modal one it returns at
    // once with the current flag, which is true unless Continue has already succeeded.
    setVisible(true);
    return activated;
  }

}
