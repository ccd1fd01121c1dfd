/*
 * Password gate that compares a typed password with a Profile and allows one retry before
 * disabling the Enter button. initComponents places a message label, a password field, Cancel and
 * Enter buttons and a forgot link, each routed through a listener class in this package to
 * onEnter, onCancel, onForgot or onKeyTyped. The message label's text doubles as the attempt state
 * that handleIncorrect reads, and resetPrompt restores the first state. onEnter hides the dialog
 * only on a match, onCancel hides it every time, and onForgot hides it after sending an email.
 * Callers can then read isPasswordCorrect or getEnteredPassword.
 */
package app.activation.ui;

import app.PlaybackController;
import app.SslSmtpMailer;
import app.profile.Profile;
import app.ui2.EmailMessage;
import app.util.WindowUtils;
import layout.AlignedFlowLayout;
import ipas.AppConstants;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.Border;

public class PasswordDialog
    extends JDialog {

  /**
   * Set only by the profile constructor; used as the parent of the forgot-password confirmation.
   */
  private Frame owner;
  /**
   * Supplies the expected password, the name and the email address. It is set only by the profile
   * constructor, after the UI has been built.
   */
  private Profile credentials;
  private PlaybackController application;
  private JPanel topPanel = new JPanel();
  private JPanel centerPanel = new JPanel();
  /**
   * BookCoverPanel instances act as the Enter and Cancel buttons: they take action listeners, can
   * be disabled and support doClick.
   */
  private BookCoverPanel enterButton = new BookCoverPanel();
  private BookCoverPanel cancelButton = new BookCoverPanel();
  private BorderLayout southLayout = new BorderLayout();
  private JPasswordField passwordField = new JPasswordField();
  private AlignedFlowLayout passwordPanelLayout = new AlignedFlowLayout();
  private AlignedFlowLayout buttonLayout = new AlignedFlowLayout();
  private JPanel buttonsPanel = new JPanel();
  private JButton forgotButton = new JButton();
  private JLabel forgotLabel = new JLabel();
  private JPanel southPanel = new JPanel();
  private LayeredLabel messageLabel = new LayeredLabel();
  private JPanel forgotPanel = new JPanel();
  private JPanel passwordPanel = new JPanel();
  private Border southBorder;
  private Border topBorder;

  /**
   * pack() lays out the components first, then setSize overrides the window to a fixed 400 by 230
   * before it is centered over the owner. Exceptions are printed and construction continues.
   */
  public PasswordDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      initComponents();
      pack();
      setSize(new Dimension(400, 230));
      WindowUtils.centerOver(owner, this);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public PasswordDialog() {
    // Null owner, empty title and non-modal, with no profile or controller set.
    this(null, "", false);
  }

  public PasswordDialog(Frame owner, Profile profile,
                        PlaybackController application) {
    // Modal, so setVisible(true) blocks the caller until a handler hides the dialog. resetPrompt
    // replaces the placeholder label text set in initComponents.
    this(owner, "Restricted Access", true);
    this.owner = owner;
    this.application = application;
    this.credentials = profile;
    resetPrompt();
  }

  private void initComponents() {
    southBorder = BorderFactory.createEmptyBorder(0, 10, 10, 10);
    topBorder = BorderFactory.createEmptyBorder(10, 10, 0, 10);
    topPanel.setBorder(topBorder);
    topPanel.setOpaque(false);
    centerPanel.setLayout(buttonLayout);
    centerPanel.setOpaque(false);
    enterButton.setBorderPainted(false);
    enterButton.setPreferredSize(new Dimension(80, 60));
    enterButton.setText("Enter");
    enterButton.addActionListener(new EnterListener(this));
    cancelButton.setBorderPainted(false);
    cancelButton.setPreferredSize(new Dimension(80, 60));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new CancelListener(this));
    passwordField.setFont(new java.awt.Font("Dialog", 0, 18));
    passwordField.setPreferredSize(new Dimension(150, 28));
    passwordField.setText("");
    // Forwards typed characters to onKeyTyped so that Enter submits straight from the field.
    passwordField.addKeyListener(new PasswordKeyListener(this));
    buttonLayout.setAlignment(1);
    buttonsPanel.setOpaque(false);
    forgotButton.setFont(new java.awt.Font("Dialog", 0, 9));
    forgotButton.setText("Click Here");
    forgotButton.addActionListener(new ForgotListener(this));
    forgotLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    forgotLabel.setText("Forgot your password?");
    southPanel.setLayout(southLayout);
    southPanel.setBorder(southBorder);
    southPanel.setOpaque(false);
    // A preferred height of 80 fits the 60-pixel buttons plus the 10-pixel bottom border. The
    // width of 10 has no effect, because the SOUTH region of the BorderLayout content pane
    // stretches to full width.
    southPanel.setPreferredSize(new Dimension(10, 80));
    messageLabel.setRaised(false);
    messageLabel.setText("message");
    messageLabel.setFont(new java.awt.Font("Dialog", 0, 22));
    forgotPanel.setLayout(passwordPanelLayout);
    passwordPanel.setOpaque(false);
    this.getContentPane().add(topPanel, BorderLayout.NORTH);
    topPanel.add(messageLabel, null);
    this.getContentPane().add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(passwordPanel, null);
    passwordPanel.add(passwordField, null);
    this.getContentPane().add(southPanel, BorderLayout.SOUTH);
    southPanel.add(buttonsPanel, BorderLayout.EAST);
    buttonsPanel.add(cancelButton, null);
    buttonsPanel.add(enterButton, null);
    southPanel.add(forgotPanel, BorderLayout.WEST);
    forgotPanel.add(forgotLabel, null);
    forgotPanel.add(forgotButton, null);
  }

  /**
   * Returns to the first-attempt state. handleIncorrect keys on the leading "Type", and Enter is
   * re-enabled after a lockout.
   */
  public void resetPrompt() {
    messageLabel.setText("Type your password");
    enterButton.setEnabled(true);
  }

  private void handleIncorrect() {
    // The label text is the attempt counter. On the first miss ("Type...") the field is cleared
    // and "Try again" shown. On the second miss ("Inco...") Enter is disabled. Later misses match
    // "Inco" again and repeat the same locked state.
    if (messageLabel.getText().startsWith("Type")) {
      passwordField.setText("");
      // Focus goes back to the emptied field so the retry can be typed at once.
      passwordField.requestFocus();
      messageLabel.setText("Incorrect password.  Try again.");
    }
    else if (messageLabel.getText().startsWith("Inco")) {
      messageLabel.setText("Incorrect password.");
      // With Enter disabled, neither a click nor onKeyTyped can submit until resetPrompt runs.
      enterButton.setEnabled(false);
    }
  }

  /**
   * lets the user press "Enter" instead of clicking on the button.
   *
   * @param event KeyEvent
   */
  void onKeyTyped(KeyEvent event) {
    // KeyEvent.VK_ENTER equals the newline character that keyTyped reports for the Enter key. The
    // enabled check keeps a locked prompt locked.
    if (event.getKeyChar() == KeyEvent.VK_ENTER && enterButton.isEnabled()) {
      // doClick fires the button's listeners, so the key press goes through onEnter just like a
      // mouse click.
      enterButton.doClick();
    }
  }

  /**
   * Builds the plain-text email body: two header lines, each followed by a blank line, then the
   * profile's user name and stored password, each ending with AppConstants.LINE_SEPARATOR.
   */
  private String buildForgotMessage() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("THIS IS AN AUTO-GENERATED MESSAGE - PLEASE DO NOT REPLY TO THIS MESSAGE");
    buffer.append(AppConstants.LINE_SEPARATOR);
    buffer.append(AppConstants.LINE_SEPARATOR);
    buffer.append("This message was sent in response to a forgotten iPAS password.");
    buffer.append(AppConstants.LINE_SEPARATOR);
    buffer.append(AppConstants.LINE_SEPARATOR);
    buffer.append("User: ");
    buffer.append(credentials.getName());
    buffer.append(AppConstants.LINE_SEPARATOR);
    buffer.append("Password: ");
    buffer.append(credentials.getPassword());
    buffer.append(AppConstants.LINE_SEPARATOR);
    return buffer.toString();
  }

  void onEnter(ActionEvent e) {
    // A mismatch leaves the dialog open and moves the attempt state on; only a match hides it.
    if (!isPasswordCorrect()) {
      handleIncorrect();
    }
    else {
      setVisible(false);
    }
  }

  void onForgot(ActionEvent e) {
    if (JOptionPane.showConfirmDialog(owner,
        "iPAS will email a message to you containing your password.  Okay to proceed?",
        "iPAS Security", JOptionPane.YES_NO_OPTION) != 0) {
      // showConfirmDialog returns 0 for Yes. No, or closing the prompt, returns another value and
      // leaves here without sending anything.
      return;
    }

    //build message
    EmailMessage email = new EmailMessage(EmailMessage.TYPE_PASSWORD);
    // The profile's email address is used as both sender and recipient.
    email.setSender(credentials.getEmail());
    email.setRecipient(credentials.getEmail());
    email.setSubject("Your iPAS Password");
    email.setBody(buildForgotMessage());
    // The message is sent through the controller's song loader in SslSmtpMailer.MODE_SHOW_SUCCESS
    // mode; the dialog is hidden after send returns.
    application.getSongLoader().send(email, null,
                                          SslSmtpMailer.MODE_SHOW_SUCCESS);
    setVisible(false);
  }

  public String getEnteredPassword() {
    // getPassword returns a char array, which is turned into a String here for comparison.
    return new String(passwordField.getPassword());
  }

  public boolean isPasswordCorrect() {
    // compareTo returns 0 only for identical strings, so the match is exact and case-sensitive.
    if (getEnteredPassword().compareTo(credentials.getPassword()) == 0) {
      return true;
    }
    return false;
  }

  void onCancel(ActionEvent e) {
    // Hides the dialog without changing the prompt state or clearing the field.
    setVisible(false);
  }
}
