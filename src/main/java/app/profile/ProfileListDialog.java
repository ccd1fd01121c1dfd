/*
 * Lists the profiles loaded from the users file and lets the user add, edit and delete them.
 * Changes stay in the in-memory ItemListModel until OK saves the model and hands it to the
 * context's ItemManager. New and Edit open a ProfileEditorDialog and copy its fields into a
 * Profile only when the editor was confirmed. The OK button is enabled once there is an unsaved
 * change and disabled again after a successful save. Small listener classes forward button,
 * selection and mouse events to the package-private on... methods.
 */
package app.profile;

import app.PlaybackController;
import app.context.ScriptRunner;
import app.dance.SongSelection;
import app.util.WindowUtils;

import layout.AlignedFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

public class ProfileListDialog extends JDialog {
    private JPanel mainPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel southPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JScrollPane listScrollPane = new JScrollPane();
    private BorderLayout centerLayout = new BorderLayout();
    private JList profileList = new JList();
    private JButton newButton = new JButton();
    private JButton editButton = new JButton();
    private JButton deleteButton = new JButton();
    private AlignedFlowLayout buttonLayout = new AlignedFlowLayout();
    private BorderLayout southLayout = new BorderLayout();
    private JPanel okCancelPanel = new JPanel();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * Replaced as a whole by reloadProfiles; all list edits act on this model.
     */
    private ItemListModel profileModel;
    private JLabel titleLabel = new JLabel();

    private Frame owner;
    private SongSelection instruments;
    /**
     * Receives the edited model on OK, and display checks its item count.
     */
    private ItemManager profileCallback;
    private boolean confirmed = false;
    private Border emptyBorder;
    private PlaybackController settings;
    private ScriptRunner appContext;

    /**
     * No profile model is loaded here; only the ScriptRunner constructor calls reloadProfiles.
     */
    public ProfileListDialog(Frame frame, String title, boolean modal) {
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

    public ProfileListDialog() {
        this((Frame)null, "", false);
    }

    /**
     * These fields must be set before reloadProfiles, which reads the users file path and the song
     * selection from them.
     */
    public ProfileListDialog(ScriptRunner appContext) {
        this(appContext.getFrame(), "User Profile Editor", true);
        this.appContext = appContext;
        owner = appContext.getFrame();
        profileCallback = appContext.getContext();
        settings = appContext.getView();
        instruments = appContext.getSettings();
        reloadProfiles();
    }

    private void initComponents() {
        emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        mainPanel.setLayout(mainLayout);
        centerPanel.setLayout(centerLayout);
        newButton.setText("New");
        newButton.addActionListener(new NewButtonListener(this));
        editButton.setEnabled(false);
        editButton.setText("Edit");
        editButton.addActionListener(new EditButtonListener(this));
        deleteButton.setEnabled(false);
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new DeleteButtonListener(this));
        buttonPanel.setLayout(buttonLayout);
        southPanel.setLayout(southLayout);
        // OK starts disabled until something changes, and Edit and Delete stay disabled until a
        // profile is selected.
        okButton.setEnabled(false);
        okButton.setPreferredSize(new java.awt.Dimension(80, 27));
        okButton.setText("OK");
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.setPreferredSize(new java.awt.Dimension(80, 27));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelButtonListener(this));
        titleLabel.setText("User Profile");
        profileList.addListSelectionListener(new ProfileSelectionListener(this));
        profileList.addMouseListener(new ProfileMouseListener(this));
        mainPanel.setBorder(emptyBorder);
        mainPanel.setPreferredSize(new Dimension(500, 300));
        buttonPanel.add(titleLabel, null);
        this.getContentPane().add(mainPanel);
        mainPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(okCancelPanel,  BorderLayout.EAST);
        okCancelPanel.add(okButton, null);
        okCancelPanel.add(cancelButton, null);
        mainPanel.add(buttonPanel,  BorderLayout.EAST);
        buttonPanel.add(newButton, null);
        buttonPanel.add(editButton, null);
        buttonPanel.add(deleteButton, null);
        mainPanel.add(centerPanel,  BorderLayout.CENTER);
        centerPanel.add(listScrollPane,  BorderLayout.CENTER);
        listScrollPane.getViewport().add(profileList, null);
   }

    private void reloadProfiles() {
        // Builds a fresh model from the users file, discarding any unsaved in-memory edits.
        profileModel = new ItemListModel(settings.getPathResolver().getUsersFile(),
                                         instruments);
        profileList.setModel(profileModel);
    }

    private void saveProfiles() {
        try {
            (new File(settings.getPathResolver().getLibSettingsDir())).mkdirs();
            profileModel.save();
            okButton.setEnabled(false);
        }
        catch (IOException ex) {
            // On IOException the error is shown and OK stays enabled, so the change still counts
            // as unsaved.
            JOptionPane.showMessageDialog(owner, ex.getMessage(), "Unable to save changes",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    private Profile getSelectedProfile() {
        int position = profileList.getSelectedIndex();
        // Returns null when nothing is selected.
        return (position == -1)
                ? null : ((Profile)profileModel.elementAt(position));
    }

    //--------------------------------------------------------
    // Action Listeners
    //--------------------------------------------------------
    void onSelectionChanged(ListSelectionEvent e) {
        // Skips intermediate events while the selection is still changing.
        if (e.getValueIsAdjusting()) return;
        boolean isSelection = (profileList.getSelectedIndex() != -1);
        editButton.setEnabled(isSelection);
        deleteButton.setEnabled(isSelection);
    }

    void onCancel(ActionEvent e) {
        // --- Cancel does not remove any Profiles from the Config. ---
        confirmed = false;
        setVisible(false);
    }

    void onOk(ActionEvent e) {
        // The model is handed to the callback and the dialog closes even when saveProfiles
        // reported an error.
        confirmed = true;
        saveProfiles();
        profileCallback.setModel(profileModel);
        setVisible(false);
    }

    void onDelete(ActionEvent e) {
        // Only reachable with a selection, since Delete is enabled only then. The profile leaves
        // the in-memory model, and the file changes only when OK saves.
        if (JOptionPane.showConfirmDialog(this,
                "Okay to delete " + getSelectedProfile().getName() + "?",
                "Delete Profile", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                profileModel.removeElement(getSelectedProfile());
            okButton.setEnabled(true);
        }
    }
    
    void onNew(ActionEvent e) {
        Profile profile = new Profile(profileModel);
        // > Prefill the first profile from the preferences
        boolean firstEntry = profileModel.isEmpty();
        if (firstEntry) {
            profile.setName(settings.getSettings().getRegistrationString("Name", ""));
            profile.setEmail(settings.getSettings().getRegistrationString("EMail", ""));
        }
        // The school code defaults to the name of the currently selected song.
        profile.setSchoolCode(instruments.getSelectedSong().getName());
        ProfileEditorDialog dlg = new ProfileEditorDialog(appContext, profile);
        dlg.setVisible(true);
        // When the editor is cancelled, nothing is added, so the blank profile is dropped.
        if (dlg.isConfirmed()) {
            dlg.saveToProfile(profile);
            profileModel.addElement(profile);
            repaint();
            okButton.setEnabled(true);
            // For the first profile under AutoAddProfile, this click saves and closes the list
            // dialog without further input.
            if (firstEntry && settings.getSettings().getPreferenceBoolean("AutoAddProfile", false)) {
                okButton.doClick();
            }
        }
    }

    void onEdit(ActionEvent e) {
        // The selected profile is edited in place: the editor writes into the same object, and
        // repaint refreshes its toString in the list. A failed credential check returns here
        // without opening the editor.
        if (!getSelectedProfile().confirmCredentials(owner, settings)) return;
        ProfileEditorDialog dlg = new ProfileEditorDialog(appContext, getSelectedProfile());
        dlg.setVisible(true);
        if (dlg.isConfirmed()) {
            dlg.saveToProfile(getSelectedProfile());
            repaint();
            okButton.setEnabled(true);
        }
    }

    void onListMouseClicked(MouseEvent e) {
        // A double-click goes through the Edit button, so it has no effect unless a profile is
        // selected.
        if (e.getClickCount()==2) {
            if (editButton.isEnabled()) editButton.doClick();
        }
    }

    //--------------------------------------------------------
    // Other Members
    //--------------------------------------------------------
    public boolean isConfirmed() {
        return confirmed;
    }

    public void display() {
        // When the callback holds no items, the user is sent straight to a new profile instead of
        // an empty list.
        if (profileCallback.getItemCount() == 0) promptNewIfEmpty();
        else this.setVisible(true);
    }

    public void promptNewIfEmpty() {
        // Emptiness is captured before the click because onNew may add a profile. When the list
        // was empty and AutoAddProfile is on, the list dialog is not shown: either onNew already
        // pressed OK, or the editor was cancelled and nothing was added.
        boolean acceptIfSingle = profileModel.isEmpty();

        // > Add New
        newButton.doClick();
        if (acceptIfSingle && settings.getSettings().getPreferenceBoolean("AutoAddProfile", false)) {
            // > Profile has probably been automatically added
        }
        else this.setVisible(true);
    }


}//end of class
