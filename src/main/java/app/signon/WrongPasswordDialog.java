/*
 * Modal notice shown by SignOnDialog after a failed log-on, with a red reason line, a read-only
 * pane of suggested remedies and three contact details taken from an AccessEntry. The entry-taking
 * constructor first builds the widgets with default texts through the basic constructor and then
 * overwrites the detail labels, so that order matters. The caller then picks showPasswordHint or
 * showAccountHint, may call updateOkText, and shows the dialog; OK only hides it.
 */
package app.signon;

import app.core.AccessEntry;
import app.core.Messages;
import app.util.WindowUtils;
import app.widgets.FlatLabel;
import layout.AlignedFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.Border;

/**
 * Dialog shown after a failed sign-on attempt, showing the entry details
 * and what the user can do about it.
 */
public class WrongPasswordDialog extends JDialog {

    private JPanel contentPanel = new JPanel();
    private FlatLabel intro = new FlatLabel();
    private FlatLabel titleLabel = new FlatLabel();
    private FlatLabel userNameLabel = new FlatLabel();
    private FlatLabel domainLabel = new FlatLabel();
    private FlatLabel serverLabel = new FlatLabel();
    private JButton okButton = new JButton();
    private FlatLabel reasonLabel = new FlatLabel();
    private JTextPane solutionsPane = new JTextPane();
    private JPanel messagePanel = new JPanel();
    private AlignedFlowLayout messageLayout = new AlignedFlowLayout();
    private JPanel detailsPanel = new JPanel();
    private AlignedFlowLayout detailsLayout = new AlignedFlowLayout();
    private JPanel buttonPanel = new JPanel();
    private JPanel textPanel = new JPanel();
    private BorderLayout contentLayout = new BorderLayout();
    private BorderLayout buttonLayout = new BorderLayout();
    private AlignedFlowLayout textLayout = new AlignedFlowLayout();
    /**
     * Three-pixel empty margin around the content.
     */
    private Border contentBorder = BorderFactory.createEmptyBorder(3,3,3,3);
    
    /**
     * OK is passed to bindDefaultAndEscape as both the default and the escape button.
     */
    public WrongPasswordDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            initComponents();
            WindowUtils.centerOver(frame, this);
            WindowUtils.bindDefaultAndEscape(getRootPane(), okButton, okButton);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Non-modal and without owner or details, so the labels keep their default texts.
     */
    public WrongPasswordDialog() {
        this(null, "", false);
    }
    
    /** 
     * The WrongPasswordDialog is constructed by passing it the default stored
     * entry and the entry that was typed
     */
    public WrongPasswordDialog(Frame frame, AccessEntry stored, AccessEntry attempted) {
        // stored must be non-null, since its name, e-mail and phone are read at once; SignOnDialog
        // passes the store's admin entry here.
        this(frame, Messages.getString("WrongPasswordDialog.1"), true);
        userNameLabel.setText(Messages.getString("WrongPasswordDialog.2") + stored.getName());
        domainLabel.setText(Messages.getString("WrongPasswordDialog.3") + stored.getEmail());
        // The details are the stored entry's contact: name, e-mail and phone.
        serverLabel.setText(Messages.getString("WrongPasswordDialog.4") + stored.getPhone());
    }

    /** Call from constructor */
        private void initComponents() {
        // Fixed 346 by 264 pixel size that the user cannot resize.
        this.setResizable(false);
        this.setSize(new Dimension(346, 264));
        contentPanel.setLayout(contentLayout);
        intro.setText(Messages.getString("WrongPasswordDialog.5"));
        titleLabel.setText(Messages.getString("WrongPasswordDialog.6"));
        userNameLabel.setText(Messages.getString("WrongPasswordDialog.7"));
        domainLabel.setText(Messages.getString("WrongPasswordDialog.8"));
        serverLabel.setText(Messages.getString("WrongPasswordDialog.9"));
        okButton.setFocusPainted(false);
        okButton.setText(Messages.getString("WrongPasswordDialog.10"));
        okButton.addActionListener(new WrongPasswordOkListener(this));
        reasonLabel.setForeground(Color.red);
        reasonLabel.setText(Messages.getString("WrongPasswordDialog.11"));
        solutionsPane.setFont(new Font("SansSerif", 0, 12));
        solutionsPane.setOpaque(false);
        solutionsPane.setEditable(false);
        // showPasswordHint or showAccountHint replaces this text before SignOnDialog shows the
        // dialog.
        solutionsPane.setText("solutions here...");
        messagePanel.setLayout(messageLayout);
        detailsPanel.setLayout(detailsLayout);
        buttonPanel.setLayout(buttonLayout);
        textPanel.setLayout(textLayout);
        // The message column is held at 147 by 140 pixels beside the details column inside
        // textPanel.
        messagePanel.setPreferredSize(new Dimension(147, 140));
        contentPanel.setBorder(contentBorder);
        getContentPane().add(contentPanel);
        messagePanel.add(intro, null);
        messagePanel.add(reasonLabel, null);
        messagePanel.add(solutionsPane, null);
        detailsPanel.add(titleLabel, null);
        detailsPanel.add(userNameLabel, null);
        detailsPanel.add(domainLabel, null);
        detailsPanel.add(serverLabel, null);
        textPanel.add(messagePanel, null);
        textPanel.add(detailsPanel, null);
        contentPanel.add(textPanel, java.awt.BorderLayout.CENTER);
        contentPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        // OK sits at the right edge of the south button row.
        buttonPanel.add(okButton, java.awt.BorderLayout.EAST);
    }

    /** Close dialog */
    final void onOk(ActionEvent e) {
        // For the modal dialog, hiding returns from the caller's setVisible(true) and lets
        // SignOnDialog continue.
        setVisible(false);
    }

    /** Known account with wrong credentials: show password hint */
    public void showPasswordHint() {
        // Used when the user name is known but the password did not match; the remedy text joins
        // three message parts.
        reasonLabel.setText(Messages.getString("WrongPasswordDialog.14"));
        solutionsPane.setText(
                Messages.getString("WrongPasswordDialog.15") +
                Messages.getString("WrongPasswordDialog.16") +
                Messages.getString("WrongPasswordDialog.17")
        );
    }

    /** Unrecognized credentials */
    public void showAccountHint() {
        // Used when no stored entry shares the typed user; the remedy text joins three message
        // parts.
        reasonLabel.setText(Messages.getString("WrongPasswordDialog.18"));
        solutionsPane.setText(
                Messages.getString("WrongPasswordDialog.19") +
                Messages.getString("WrongPasswordDialog.20") +
                Messages.getString("WrongPasswordDialog.21")
        );
    }

    /** Update Ok button */
    public void updateOkText() {
        // SignOnDialog calls this only while fewer than three attempts have failed, so the final
        // dialog keeps the default OK label.
        okButton.setText(Messages.getString("WrongPasswordDialog.22"));
    }

}
