/*
 * An undecorated, optionally translucent dialog that shows a message with up to three buttons and
 * reports the chosen one to a callback. A show method sets the buttons, title and text. Each
 * button listener, or the auto-close timer through a click on OK, calls closeWithResult. That
 * method stops the timer, clears the text, fires the callback once, then hides and disposes the
 * dialog. Showing and hiding also register and unregister the dialog with the DialogManager taken
 * from the playback controller.
 */
package ui;

import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.Border;

import app.AppPreferences;
import app.DialogManager;
import app.PlaybackController;
import app.SkinDecorator;
import app.util.WindowUtils;
import app.widgets.WrappedTextArea;

public class MessageDialog extends JDialog {
    /**
     * The thickness of the shadow that BorderedPanel draws. It is also used as the empty right and
     * bottom border, so content stays clear of the shadow.
     */
    int borderWidth = 3;
    private DialogManager dialogManager;
    private ActionListener callback;
    private Frame ownerFrame;
    /**
     * The playback constructor replaces this with a title bar built from the controller.
     */
    private AudioPlayerFrame titleBar = new AudioPlayerFrame();
    private BorderedPanel contentPanel = new BorderedPanel(this);
    private BorderLayout contentLayout = new BorderLayout();
    private JPanel southPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    JButton okButton = new JButton();
    private JButton noButton = new JButton();
    private JButton cancelButton = new JButton();
    private WrappedTextArea messageArea = new WrappedTextArea();
    private BorderLayout centerLayout = new BorderLayout();
    private BorderLayout southLayout = new BorderLayout();
    private JScrollPane scrollPane = new JScrollPane();
    private JPanel buttonPanel = new JPanel();
    private Border textBorder = BorderFactory.createEmptyBorder(0, 5, 0, 5);
    /**
     * This border reads borderWidth during field initialisation, so it uses the value 3 set above;
     * a later change to borderWidth does not resize it.
     */
    private Border contentBorder = BorderFactory.createEmptyBorder(0, 0,
            borderWidth, borderWidth);
    /**
     * The timer starts with no delay; setDelay sets the real initial delay before starting it.
     * When it fires it clicks OK, so auto-close follows the same path as a user click.
     */
    private Timer closeTimer = new Timer(0, new ClickOkListener(this));

    public MessageDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        // Setup errors are printed and swallowed, so the dialog can come back partly built.
        try {
            ownerFrame = owner;
            initLayout();
            pack();
            WindowUtils.centerOver(owner, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MessageDialog() {
        this(null, "", false);
    }

    public MessageDialog(PlaybackController playback) {
        // The dialog is modal and owned by the main frame.
        super(playback.getMainPanel().getFrame(), "", true);

        try {
            dialogManager = playback.getDataCache();
            ownerFrame = playback.getMainPanel().getFrame();
            titleBar = new AudioPlayerFrame(playback,this);
            // All title bar buttons are hidden; closing goes through the dialog's own buttons or
            // its timer.
            titleBar.setButtonsVisible(false, false, false);
            // One-shot, so the auto-close clicks OK a single time.
            closeTimer.setRepeats(false);
            initLayout();
            pack();
            applyTheme(playback.getMainPanel());
            WindowUtils.centerOver(ownerFrame, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        // Gives pack a fixed preferred size of 600 by 250.
        setPreferredSize(new Dimension(600, 250));
        setUndecorated(true);
        // Window opacity is set through the AWTUtilities helper, and only when the running Java
        // passes the version check.
        if (AppPreferences.isJava16OrLater()) {
            AWTUtilities.setWindowOpacity(this, 0.94f);

            // The window is made non-opaque only where full translucency is reported.
            if (WindowUtils.isTranslucent()) {
                AWTUtilities.setWindowOpaque(this, false);
            }
        }
        titleBar.setOpaque(true);
        getContentPane().add(contentPanel);
        contentPanel.setLayout(contentLayout);
        contentPanel.setBorder(contentBorder);
        okButton.setFocusPainted(false);
        okButton.setText("Yes/OK");

        okButton.addActionListener(new YesListener(this));
        // Style 1 is Font.BOLD.
        messageArea.setFont(new java.awt.Font("Dialog", 1, 13));
        messageArea.setMargin(new Insets(5, 5, 5, 5));
        centerPanel.setLayout(centerLayout);
        centerPanel.setBorder(textBorder);
        southPanel.setLayout(southLayout);
        scrollPane.getViewport().setBackground(Color.white);
        contentPanel.setOpaque(false);
        noButton.setFocusPainted(false);
        noButton.setText("No");

        noButton.addActionListener(new NoListener(this));
        cancelButton.setFocusPainted(false);
        cancelButton.setText("Cancel");

        cancelButton.addActionListener(new CancelListener(this));
        buttonPanel.setOpaque(false);
        getContentPane().add(contentPanel);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton);
        buttonPanel.add(noButton);
        buttonPanel.add(cancelButton);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        contentPanel.add(titleBar, BorderLayout.NORTH);
        scrollPane.getViewport().add(messageArea, null);
        southPanel.add(buttonPanel, java.awt.BorderLayout.EAST);
    }

    /**
     * Chooses the buttons from DialogManager's alignment constants: ALIGN_LEFT shows OK alone,
     * ALIGN_CENTER shows Yes and No, and ALIGN_RIGHT shows Yes, No and Cancel. Any other value
     * leaves the buttons as they were.
     */
    private void updateButtons(int buttonConfig) {
        if (buttonConfig == DialogManager.ALIGN_LEFT) {
            okButton.setText("OK");
            okButton.setVisible(true);
            noButton.setVisible(false);
            cancelButton.setVisible(false);
        }
        if (buttonConfig == DialogManager.ALIGN_CENTER) {
            okButton.setText("Yes");
            okButton.setVisible(true);
            noButton.setVisible(true);
            cancelButton.setVisible(false);
        }
        if (buttonConfig == DialogManager.ALIGN_RIGHT) {
            okButton.setText("Yes");
            okButton.setVisible(true);
            noButton.setVisible(true);
            cancelButton.setVisible(true);
        }
    }

    /**
     * Stops the timer first so a pending auto-close cannot fire after a user click. Clears the
     * text because showMessage appends to whatever is left. The callback gets this dialog as the
     * source, iconConfig as the event id and result as the command, and is then cleared so it
     * fires at most once per close.
     */
    void closeWithResult(int iconConfig, String result) {
        closeTimer.stop();
        messageArea.setText("");
        if (callback != null) {
            callback.actionPerformed(new ActionEvent(this, iconConfig, result));
        }
        callback = null;
        setVisible(false);
        dispose();
    }

    /**
     * Applies a skin.
     *
     * @param skin a SkinDecorator that determines colors and fonts.
     */
    public void applyTheme(SkinDecorator skin) {
        titleBar.applyTheme(skin);
        repaint();
    }

    @Override
    public void setVisible(boolean b) {
        // Only real changes are passed on, which keeps one DialogManager add per show and one
        // remove per hide.
        if (b == isVisible()) {
            return;
        }
        if (b) {
            dialogManager.addDialogListener(this);
        } else {
            dialogManager.removeDialogListener(this);
        }
        super.setVisible(b);
    }

    @Override
    public void setTitle(String text) {
        // The title is shown by the custom title bar because the window is undecorated.
        titleBar.setTitle(text);
    }

    /**
     * Sets an auto-close timer.
     */
    public void setDelay(int ms) {
        // Arms the one-shot timer. When ms elapse it clicks OK, and the dialog closes as if Yes/OK
        // were pressed, reporting "YES".
        closeTimer.setInitialDelay(ms);
        closeTimer.setRepeats(false);
        closeTimer.start();
    }

    /**
     * Displays this dialog in OK-only mode.
     *
     * @param title (nullable)
     */
    public void showMessage(String title, String text) {
        updateButtons(DialogManager.ALIGN_LEFT);
        WindowUtils.centerOver(ownerFrame, this);
        if (title != null) {
            setTitle(title);
        }
        // Text left in the area is kept, and the new text follows after a blank line; for example,
        // "A" then "B" shows "A\n\nB".
        String s = messageArea.getText();
        if (s.length() > 0) {
            text = s + "\n\n" + text;
        }
        messageArea.setText(text);
    }

    /**
     * Displays this dialog in Yes/No/Cancel mode.
     *
     * @param title (nullable)
     */
    public void showQuestion(String title, String text) {
        // Unlike showMessage, a question replaces any earlier text instead of appending to it.
        updateButtons(DialogManager.ALIGN_RIGHT);
        WindowUtils.centerOver(ownerFrame, this);
        if (title != null) {
            setTitle(title);
        }
        messageArea.setText(text);
    }

    /**
     * Sets the callback.
     * The callback fires when a button is clicked.
     * The e.command field contains the button name --
     * either "YES", "NO", or "CANCEL".
     */
    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    public void setButtonLabels(String yes,
                                String no,
                                String cancel) {

        // A null label hides its button, so ("Save", null, "Cancel") shows two buttons. Only
        // visible buttons get their text changed.
        okButton.setVisible(yes != null);
        noButton.setVisible(no != null);
        cancelButton.setVisible(cancel != null);
        if (okButton.isVisible()) okButton.setText(yes);
        if (noButton.isVisible()) noButton.setText(no);
        if (cancelButton.isVisible()) cancelButton.setText(cancel);
    }

}
