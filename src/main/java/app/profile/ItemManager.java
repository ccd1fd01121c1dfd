/*
 * Keeps the profile list model and the current selection, and tells registered script listeners
 * through onReset each time setSelectedItem runs. A selection is either a position in the model
 * or, for a profile not found there, a pending profile held aside. editItem runs the editor dialog
 * and saves the changed list.
 */
package app.profile;

import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.PlaybackController;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.context.ScriptRunner;
import app.dance.GameSession;

public class ItemManager {

    private ItemListModel model;
    /**
     * -1 means no position in the model, and the selection then falls back to pendingItem.
     */
    private int selectedIndex = -1;
    private Vector listeners = new Vector();
    private Profile pendingItem = null;

    public void load(PlaybackController host, GameSession session) {
        String file = host.getPathResolver().getUsersFile();

        setModel(new ItemListModel(file, session.getSongs()));
    }

    public boolean editItem(Frame owner, ScriptRunner runner, Profile item) {
        ProfileEditorDialog dialog = new ProfileEditorDialog(runner, item);
        dialog.setVisible(true);

        // Read once setVisible returns. A dialog that is not confirmed leaves the profile
        // unchanged and returns false.
        if (dialog.isConfirmed()) {
            try {
                dialog.saveToProfile(item);
                // Saves the model held by the runner's context, which need not be this manager's
                // model. A write failure is shown to the user and reported as false.
                runner.getContext().getModel().save();
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(owner, ioe.getMessage(), "Unable to save changes", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }


        return false;
    }

    public void setModel(ItemListModel m) {
        model = m;
        // The pending profile is kept, and listeners are not told about the reset.
        selectedIndex = -1;
    }

    public void setSelectedItem(Profile item) {
        pendingItem = null;

        if (item == null) {
            selectedIndex = -1;
        } else {
            selectedIndex = model.indexOf(item);

            if (selectedIndex == -1) {
                pendingItem = item;
            }
        }

        notifyListeners();
    }

    public Profile getSelectedItem() {
        if (selectedIndex == -1) {
            return pendingItem;
        } else {
            return model.getItem(selectedIndex);
        }
    }

    public void clearSelection() {
        pendingItem = null;

        // Listeners are told only when a model position was cleared.
        if (selectedIndex != -1) {
            selectedIndex = -1;
            notifyListeners();
        }
    }

    public ItemListModel getModel() {
        return model;
    }

    public int getItemCount() {
        return model.size();
    }

    public Profile getItemAt(int index) {
        return model.getItem(index);
    }

    public void notifyListeners() {
        ScriptEvent event = ScriptEvent.ofProject(this);

        for (int i = 0; i < listeners.size(); i++) {
            ((ScriptListener) listeners.elementAt(i)).onReset(event);
        }
    }

    public synchronized void addListener(ScriptListener listener) {
        listeners.addElement(listener);
    }
}
