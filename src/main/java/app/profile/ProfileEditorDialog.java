/*
 * Modal form that edits one Profile. loadProfile copies the profile's fields into the text fields
 * and the school combo, and OK succeeds only when both password fields match. The caller reads
 * isConfirmed after setVisible returns and, if it is true, calls saveToProfile to copy the fields
 * back; the dialog itself never writes to the profile. The ScriptRunner constructor also decides
 * from settings whether the account section is shown and whether the cast-name wording and note
 * appear. Listener objects call back into the package-private on... and select... methods.
 */
package app.profile;

import app.context.ScriptRunner;
import app.domain.Instrument2;
import app.dance.SongList;
import app.util.WindowUtils;
import app.widgets.WrappedTextArea;

import layout.AlignedFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ProfileEditorDialog extends JDialog {
    /**
     * Set true only by onOk after the passwords match, and reset by onCancel.
     */
    private boolean confirmed = false;
    /**
     * Parent frame for the password mismatch message. Only the ScriptRunner constructor sets it,
     * so it is null for the other constructors.
     */
    Frame owner;
    JPanel contentPanel = new JPanel();
    JLabel nameLabel = new JLabel();
    JLabel passwordLabel = new JLabel();
    JLabel passwordAgainLabel = new JLabel();
    JTextField nameField = new JTextField();
    /**
     * Raw combo box whose model is replaced by the song list in the ScriptRunner constructor.
     */
    JComboBox schoolCombo = new JComboBox<String>();
    JLabel instrumentLabel = new JLabel();
    JPasswordField passwordField = new JPasswordField();
    JPasswordField passwordAgainField = new JPasswordField();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JLabel emailLabel = new JLabel();
    JTextField emailField = new JTextField();
    JLabel studentIdLabel = new JLabel();
    JTextField studentIdField = new JTextField();
    JPanel accountPanel = new JPanel();
    JPanel namePanel = new JPanel();
    JPanel emailPanel = new JPanel();
    JPanel instrumentPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    AlignedFlowLayout verticalLayout = new AlignedFlowLayout();
    BorderLayout nameLayout = new BorderLayout();
    BorderLayout instrumentLayout = new BorderLayout();
    BorderLayout emailLayout = new BorderLayout();
    JPanel okCancelPanel = new JPanel();
    BorderLayout buttonLayout = new BorderLayout();
    AlignedFlowLayout secondVerticalLayout = new AlignedFlowLayout();
    JPanel passwordAgainRow = new JPanel();
    JPanel studentIdRow = new JPanel();
    JPanel passwordRow = new JPanel();
    JLabel accountHeadingLabel = new JLabel();
    Border etchedBorder;
    JLabel skipNoteLabel = new JLabel();
    JLabel assignedNoteLabel = new JLabel();
    Border emptyBorder;
    Border namePanelBorder;
    Border instrumentPanelBorder;
    Border emailPanelBorder;
    AlignedFlowLayout accountLayout = new AlignedFlowLayout();
    Border accountPanelBorder;
    Border compoundBorder;
    Border blackLineBorder;
    FlowLayout passwordAgainLayout = new FlowLayout();
    FlowLayout studentIdLayout = new FlowLayout();
    FlowLayout passwordLayout = new FlowLayout();
    GridLayout okCancelLayout = new GridLayout();
    JLabel emailRequiredLabel = new JLabel();
    JPanel castNamePanel = new JPanel();
    WrappedTextArea castNoteArea = new WrappedTextArea();
    BorderLayout castNameLayout = new BorderLayout();


    /**
     * Builds, packs and centres the components. Any exception during setup is printed, and the
     * dialog is left as built so far.
     */
    public ProfileEditorDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            initComponents();
            pack();
            WindowUtils.centerOver(frame, this);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds an untitled, modeless dialog with no owner and no profile loaded.
     */
    public ProfileEditorDialog() {
        this((Frame)null, "", false);
    }

    /**
     * The profile must have a model when AutoAddProfile is on, because its isEmpty is queried
     * below.
     */
    public ProfileEditorDialog(ScriptRunner appContext, Profile profile) {
        this(appContext.getFrame(), "User Profile", true);
        this.owner = appContext.getFrame();
        SongList songList = appContext.getSettings().getSongList();
        // The combo model must be in place before loadProfile so that setSelectedItem can match
        // the profile's school.
        schoolCombo.setModel(songList);
        loadProfile(profile);

        // The account section starts out shown only when the view's settings report an FTP
        // account.
        boolean isAccount = appContext.getView().getSettings().hasFtpAccount();
        if (appContext.getView().getSettings().getPreferenceBoolean("AutoAddProfile", false)) {
            // > The account section is hidden for the first profile
            if (profile.getModel().isEmpty()) isAccount = false;
            // With AutoAddProfile on, cast-name wording replaces the plain name label and title,
            // and the explanatory note is shown.
            nameLabel.setText("Your Cast Name: ");
            this.setTitle("Performer's Cast Member Information");
            castNamePanel.setVisible(true);
        }
        else {
            castNamePanel.setVisible(false);
        }
        // setAccountVisible packs again, so the dialog resizes to the sections chosen above.
        setAccountVisible(isAccount);
    }


    /**
     * Sets fonts, sizes and texts, then nests the panels. contentPanel stacks the name, cast note,
     * instrument, email, account and button panels vertically with 15-pixel gaps. The account
     * panel stacks the heading, the two notes, the student ID row and both password rows.
     */
    private void initComponents() {
        etchedBorder = BorderFactory.createEtchedBorder(Color.white,new Color(156, 156, 158));
        emptyBorder = BorderFactory.createEmptyBorder();
        namePanelBorder = BorderFactory.createEmptyBorder(0,0,0,20);
        instrumentPanelBorder = BorderFactory.createEmptyBorder(0,0,0,20);
        emailPanelBorder = BorderFactory.createEmptyBorder(0,0,0,20);
        accountPanelBorder = BorderFactory.createEtchedBorder(Color.white,new Color(156, 156, 158));
        compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(165, 172, 178),2),BorderFactory.createEmptyBorder(0,0,0,20));
        blackLineBorder = BorderFactory.createLineBorder(Color.black,2);
        contentPanel.setLayout(verticalLayout);
        // Font style 0 is plain and 1 is bold. Labels in the upper panels are 100 wide and
        // account-row labels are 130 wide, so each group of fields lines up.
        nameLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        nameLabel.setBorder(emptyBorder);
        nameLabel.setPreferredSize(new Dimension(100, 15));
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setText("Your Name:  ");
        passwordLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        passwordLabel.setPreferredSize(new Dimension(130, 15));
        passwordLabel.setRequestFocusEnabled(true);
        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passwordLabel.setText("Log On Password:  ");
        passwordAgainLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        passwordAgainLabel.setPreferredSize(new Dimension(130, 15));
        passwordAgainLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passwordAgainLabel.setText("Password (again):  ");
        instrumentLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        instrumentLabel.setPreferredSize(new Dimension(100, 15));
        instrumentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        instrumentLabel.setText("Instrument:  ");
        passwordField.setFont(new java.awt.Font("Dialog", 0, 11));
        passwordField.setPreferredSize(new Dimension(80, 20));
        // Focusing the first password field selects its text through selectPassword.
        passwordField.addFocusListener(new PasswordFocusListener(this));
        passwordAgainField.setFont(new java.awt.Font("Dialog", 0, 11));
        passwordAgainField.setPreferredSize(new Dimension(80, 20));
        passwordAgainField.addFocusListener(new FocusHandler(this));
        okButton.setFont(new java.awt.Font("Dialog", 0, 11));
        okButton.setText("OK");
        okButton.addActionListener(new OkListener(this));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelListener(this));
        emailLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        emailLabel.setPreferredSize(new Dimension(100, 15));
        emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        emailLabel.setText("EMail Address:  ");
        nameField.addKeyListener(new KeyReleaseHandler(this));
        studentIdLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        studentIdLabel.setPreferredSize(new Dimension(130, 15));
        studentIdLabel.setRequestFocusEnabled(true);
        studentIdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        studentIdLabel.setText("iPAS Student ID:  ");
        studentIdField.setFont(new java.awt.Font("Dialog", 0, 11));
        studentIdField.setPreferredSize(new Dimension(80, 20));
        studentIdField.setRequestFocusEnabled(true);
        studentIdField.setText("");
        emailField.setFont(new java.awt.Font("Dialog", 0, 11));
        namePanel.setLayout(nameLayout);
        instrumentPanel.setLayout(instrumentLayout);
        emailPanel.setLayout(emailLayout);
        buttonPanel.setLayout(buttonLayout);
        passwordRow.setLayout(passwordLayout);
        passwordAgainRow.setLayout(passwordAgainLayout);
        studentIdRow.setLayout(studentIdLayout);
        accountHeadingLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        accountHeadingLabel.setForeground(Color.red);
        accountHeadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        accountHeadingLabel.setText("iPAS Online School Account Access");
        skipNoteLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        skipNoteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        skipNoteLabel.setText("Skip this section if your school is not using an iPAS Online School Account.");
        assignedNoteLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        assignedNoteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        assignedNoteLabel.setText("Your Student ID and Password are assigned to you by your teacher.");
        verticalLayout.setVgap(15);
        namePanel.setBorder(namePanelBorder);
        instrumentPanel.setBorder(instrumentPanelBorder);
        emailPanel.setBorder(emailPanelBorder);
        accountPanel.setLayout(accountLayout);
        accountPanel.setBorder(accountPanelBorder);
        studentIdLayout.setVgap(0);
        passwordAgainLayout.setVgap(0);
        passwordLayout.setVgap(0);
        okCancelPanel.setLayout(okCancelLayout);
        emailRequiredLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        emailRequiredLabel.setForeground(Color.red);
        emailRequiredLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        emailRequiredLabel.setText("Your email address is required to email.");
        castNoteArea.setFont(new java.awt.Font("Dialog", 0, 10));
        castNoteArea.setOpaque(false);
        castNoteArea.setEditable(false);
        // The left margin of 100 matches the name label width, so the wrapped note starts under
        // the name field.
        castNoteArea.setMargin(new Insets(0, 100, 0, 0));
        castNoteArea.setLineWrap(true);
        castNoteArea.setWrapStyleWord(true);
        // This placeholder text is replaced by the real note at the end of this method.
        castNoteArea.setText("jTextArea1");
        castNamePanel.setLayout(castNameLayout);
        schoolCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        nameField.setFont(new java.awt.Font("Dialog", 0, 11));
        accountPanel.add(accountHeadingLabel, null);
        accountPanel.add(skipNoteLabel, null);
        accountPanel.add(assignedNoteLabel, null);
        accountPanel.add(studentIdRow, null);
        accountPanel.add(passwordRow, null);
        accountPanel.add(passwordAgainRow, null);
        passwordRow.add(passwordLabel, null);
        passwordRow.add(passwordField, null);
        studentIdRow.add(studentIdLabel, null);
        studentIdRow.add(studentIdField, null);
        passwordAgainRow.add(passwordAgainLabel, null);
        passwordAgainRow.add(passwordAgainField, null);
        buttonPanel.add(okCancelPanel, BorderLayout.EAST);
        namePanel.add(nameLabel,  BorderLayout.WEST);
        namePanel.add(nameField,  BorderLayout.CENTER);
        emailPanel.add(emailField, BorderLayout.CENTER);
        emailPanel.add(emailLabel,  BorderLayout.WEST);
        emailPanel.add(emailRequiredLabel,  BorderLayout.SOUTH);
        instrumentPanel.add(instrumentLabel,  BorderLayout.WEST);
        instrumentPanel.add(schoolCombo,  BorderLayout.CENTER);
        okCancelPanel.add(okButton, null);
        okCancelPanel.add(cancelButton, null);
        contentPanel.add(namePanel, null);
        contentPanel.add(castNamePanel, null);
        contentPanel.add(instrumentPanel, null);
        contentPanel.add(emailPanel, null);
        contentPanel.add(accountPanel, null);
        contentPanel.add(buttonPanel, null);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        castNamePanel.add(castNoteArea, BorderLayout.CENTER);
        castNoteArea.setText("Your Cast Name is the Cast Member name of your position in the 3D Drills in which you are performing.  If your director or drill designer has not given you a Cast Member name, or you do not have one, then just enter your name.");
    }//end of initComponents()


    /**
     * Repacks after changing visibility so the window grows or shrinks with the account panel.
     */
    private void setAccountVisible(boolean visible) {
        accountPanel.setVisible(visible);
        pack();
    }

    /**
     * Copies the profile's fields into the form. Both password fields get the same value, so an
     * untouched form passes validatePasswords.
     */
    private void loadProfile(Profile profile) {
        nameField.setText(profile.getName());
        passwordField.setText(profile.getPassword());
        passwordAgainField.setText(profile.getPassword());
        emailField.setText(profile.getEmail());
        studentIdField.setText(profile.getStudentId());
        Instrument2 instrument;
        instrument = profile.getSchool();
        // When getSchool returns null, the combo keeps whatever item it already had selected.
        if (instrument != null) schoolCombo.setSelectedItem(instrument);
        // An empty name marks a new profile, so the title prompts the user for information.
        if (profile.getName().length() == 0) this.setTitle("Enter your name and information.");
        // OK starts disabled for an empty name, and onNameKeyReleased repeats the same check as
        // keys are released.
        okButton.setEnabled(nameField.getText().length() > 0);
    }

    //--------------------------------------------------------
    // Action Listeners
    //--------------------------------------------------------
    void onOk(ActionEvent e) {
        // On a mismatch, validatePasswords has already shown a message, and the dialog stays open
        // with confirmed unchanged.
        if (!validatePasswords()) return;
        confirmed = true;
        // Hiding the modal dialog returns control to the caller's setVisible(true).
        setVisible(false);
    }

    /**
     * The profile stays untouched, because fields are only copied back by saveToProfile.
     */
    void onCancel(ActionEvent e) {
        confirmed = false;
        setVisible(false);
    }

    //--------------------------------------------------------
    // Other Members
    //--------------------------------------------------------
    public boolean isConfirmed() {
        // Read by the caller after the modal dialog closes, to decide whether to call
        // saveToProfile.
        return confirmed;
    }

    /**
     * Copies the form fields back into the given profile in place. Only the first password field
     * is read; after a confirmed close, onOk has already checked that it equals the second. The
     * combo must have a selected item, whose toString becomes the school code that getSchool later
     * resolves.
     */
    public void saveToProfile(Profile profile) {
        profile.setName(nameField.getText());
        profile.setPassword(new String(passwordField.getPassword()));
        profile.setSchoolCode(schoolCombo.getSelectedItem().toString());
        profile.setEmail(emailField.getText());
        profile.setStudentId(studentIdField.getText());
    }

    private boolean validatePasswords() {
        // compareTo returns 0 only for identical text, so any difference, including length, counts
        // as a mismatch.
        if (new String(passwordField.getPassword()).compareTo(new String(passwordAgainField.getPassword())) == 0)
            return true;
        // The message is parented to owner, which is null unless the ScriptRunner constructor was
        // used.
        JOptionPane.showMessageDialog(owner, "The two passwords entered are not the same.");
        return false;
    }

    void onPasswordFocusLost(FocusEvent e) {
        // A temporary focus loss, such as switching to another window, is ignored, so the mismatch
        // message appears only when focus moves away for good.
        if (e.isTemporary()) return;
        validatePasswords();
    }

    void onNameKeyReleased(KeyEvent e) {
        okButton.setEnabled(nameField.getText().length() > 0);
    }

    /**
     * Selects characters 0 to 16. JTextComponent clamps the end to the text length, so a
     * 6-character password is fully selected and a longer one only up to character 16.
     */
    void selectPassword(FocusEvent e) {
    		passwordField.setSelectionStart(0);
		passwordField.setSelectionEnd(16);
    }

    /**
     * Applies the same 0-to-16 selection to the confirmation field.
     */
    void selectPasswordAgain(FocusEvent e) {
		passwordAgainField.setSelectionStart(0);
		passwordAgainField.setSelectionEnd(16);
    }

}//end of class
