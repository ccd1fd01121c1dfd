/*
 * List model of profiles read from the INI sections whose names start with "*"; other sections are
 * left alone on load and on save. The list shows each profile as text, while getItem returns the
 * Profile object itself.
 */
package app.profile;

import java.io.IOException;

import javax.swing.DefaultListModel;

import app.dance.SongList;
import app.dance.SongSelection;
import app.domain.Instrument2;
import app.util.IniFile;

public class ItemListModel extends DefaultListModel {

    String filePath;
    SongSelection project;

    public ItemListModel(String pathToFile, SongSelection songs) {
        filePath = pathToFile;
        project = songs;
        IniFile file = new IniFile(pathToFile);
        String keys[] = file.getSections();

        for (int x = 0; x < keys.length; x++) {
            if (keys[x].startsWith("*")) {
                addElement(new Profile(this, file, keys[x]));
            }
        }
    }

    SongList getProject() {
        return project.getSongList();
    }

    /**
     * The file is read again so that sections other than profiles survive. Every old profile
     * section is removed and each current item is written with its list position, so deleted
     * profiles disappear.
     */
    public void save() throws IOException {
        IniFile file = new IniFile(filePath);
        String keys[] = file.getSections();

        for (int x = 0; x < keys.length; x++) {
            if (keys[x].startsWith("*")) {
                file.removeSection(keys[x]);
            }
        }

        // Now save all entries..
        for (int x = 0; x < size(); x++) {
            getItem(x).saveToConfig(file, x);
        }

        file.save();

    }

    @Override
    public Object getElementAt(int i) {
        Profile item = getItem(i);
        String name = item.getName();
        Instrument2 school = item.getSchool();

        if (school != null) {
            // For a profile named Ann whose school is named North, the list shows "Ann on North".
            return name + " on " + school.getName();
        }

        return name;
    }

    public Profile getItem(int i) {
        return (Profile) elementAt(i);
    }

}
