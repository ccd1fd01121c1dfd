/*
 * Modal password prompt that guards entry using values kept in an IniFile. authenticate grants
 * access at once when no password is stored. Otherwise it shows the dialog, which blocks until
 * onOk, onCancel or onForgot hides it, and then returns the accepted flag those handlers set.
 * Three wrong entries close the dialog with accepted false. The forgot flow asks the stored
 * question and, on a matching answer, opens OptionsPanel so a new password can be set.
 */
package app.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import layout.CenteredFlowLayout;
import ui.beans.LayeredLabel;

public class PasswordDialog extends JDialog
{

    JPanel contentPanel = new JPanel();
    BorderLayout mainLayout = new BorderLayout();
    JPanel northPanel = new JPanel();
    JPanel southPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    JPanel passwordRow = new JPanel();
    CenteredFlowLayout centerLayout = new CenteredFlowLayout();
    JPasswordField passwordField = new JPasswordField();
    JPanel buttonPanel = new JPanel();
    BorderLayout buttonLayout = new BorderLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    LayeredLabel hintLabel = new LayeredLabel();
    int lastAttempt = -1;

    /**
     * Settings read under section User: p is the password, q the reminder question, and a the
     * expected answer.
     */
    IniFile store;
    /**
     * Result handed back by authenticate; the button handlers set it before they hide the dialog.
     */
    boolean accepted = false;
    JPanel forgotPanel = new JPanel();
    JButton forgotButton = new JButton();
    Frame owner;
    /**
     * Wrong entries allowed before the dialog hides itself. It is never reset, so a reused dialog
     * keeps the lower count.
     */
    int remainingAttempts = 3;

    /**
     * Mirrors the visibility of forgotButton as set through setForgotEnabled.
     */
    boolean forgotEnabled = true;

    /**
     * Places the hint at the top, the password field and forgot button in the centre, and OK and
     * Cancel at the bottom right. Each button gets a listener object bound to this dialog.
     */
    private void buildUi()
    {
        contentPanel.setLayout(mainLayout);
        centerPanel.setLayout(centerLayout);
        passwordField.setPreferredSize(new Dimension(125, 22));
        passwordField.setText("");
        southPanel.setLayout(buttonLayout);
        okButton.setPreferredSize(new Dimension(80, 23));
        okButton.setFocusPainted(false);
        okButton.setText("Okay");
        okButton.addActionListener(new DialogOkListener(this));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.setFocusPainted(false);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new DialogCancelListener(this));
        hintLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        hintLabel.setText("Enter your password.");
        forgotButton.setFont(new Font("Dialog", Font.PLAIN, 9));
        forgotButton.setFocusPainted(false);
        forgotButton.setText("Forgot you password?");
        forgotButton.addActionListener(new DialogForgotListener(this));
        centerPanel.setPreferredSize(new Dimension(400, 100));
        centerLayout.setAlignment(1);
        centerLayout.setHgap(5);
        centerLayout.setFillWidth(true);
        getContentPane().add(contentPanel);
        contentPanel.add(northPanel, BorderLayout.NORTH);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        passwordRow.add(passwordField, null);
        centerPanel.add(passwordRow, null);
        centerPanel.add(forgotPanel, null);
        forgotPanel.add(forgotButton, null);
        northPanel.add(hintLabel, null);
    }

    public PasswordDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        // Layout errors are printed and swallowed, so construction still returns a possibly
        // incomplete dialog.
        try
        {
            buildUi();
            pack();
            // Runs after pack so the dialog's final size is known when it is centred over the
            // parent.
            WindowUtils.centerOver(parent, this);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public PasswordDialog()
    {
        this(null, "", false);
    }

    /**
     * Only this constructor sets store, which authenticate, onOk and onForgot all read.
     */
    public PasswordDialog(Frame owner, IniFile store)
    {
        // Modal, so setVisible(true) in authenticate blocks until a handler hides the dialog.
        this(owner, "", true);
        this.store = store;
        this.owner = owner;
        setTitle("Quillmark Security");
        getRootPane().setDefaultButton(okButton);// if enter, then ok action
    }

    public boolean authenticate()
    {
        // An empty or missing stored password means there is nothing to check, so access is
        // granted without showing anything.
        if (store.getString("User", "p", "").length() == 0)
        {
            return true;
        }
        setVisible(true);
        return accepted;
    }

    void onCancel(ActionEvent e)
    {
        // Hiding the dialog unblocks authenticate, which then returns false.
        accepted = false;
        setVisible(false);

    }

    void onOk(ActionEvent e)
    {
        String password = new String(passwordField.getPassword());
        accepted = password.equalsIgnoreCase(store.getString("User", "p", ""));

        if (accepted)
        {
            setVisible(false);
        }
        else
        {
            JOptionPane.showMessageDialog(owner, "Incorrect password.");
            // Starting from 3, the third wrong entry drops the count to 0 and hides the dialog, so
            // authenticate returns false.
            remainingAttempts = remainingAttempts - 1;

            if (remainingAttempts <= 0)
            {
                setVisible(false);
            }
        }
    }

    void onForgot(ActionEvent e)
    {
        // ask the preset question
        String question = store.getString("User", "q", "");
        // showInputDialog returns null when the user cancels, which ends the flow with nothing
        // changed.
        String answer = JOptionPane.showInputDialog(owner, question, "Password Verification", JOptionPane.QUESTION_MESSAGE);

        if (answer != null)
        {
            String preset = store.getString("User", "a", "quillmark");

            if (answer.equalsIgnoreCase(preset))
            {
                JOptionPane.showMessageDialog(owner, "The password has been reset so you can enter a new password.");
                // After the options window is shown, the stored password is read again. If one is
                // still set, accepted stays unchanged and the prompt remains open so the user can
                // enter it.
                OptionsPanel wizard = new OptionsPanel(owner, store);
                wizard.setVisible(true);
                // no password set: let the user in
                if (store.getString("User", "p", "").length() == 0)
                {
                    accepted = true;
                    setVisible(false);
                }
            }
        }
    }

    /**
     * Hides or shows the forgot-password button. Its listener stays attached either way.
     */
    public void setForgotEnabled(boolean forgot)
    {
        this.forgotEnabled = forgot;
        forgotButton.setVisible(forgotEnabled);
    }
}
