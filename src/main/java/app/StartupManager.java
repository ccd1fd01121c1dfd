/*
 * Deletes expired cache files and empties temp folders at startup and shutdown, and patches the
 * Mac launcher's JVM requirement. The constructor runs initialize at once, which removes cache
 * files whose hex time prefix is older than the age limit and then clears a fixed set of temp
 * folders. cleanUp repeats both steps, resets the recorded notes and flushes preferences.
 * patchMacJvm is separate and keeps a "Patches" preference entry, so later calls return early once
 * that entry is set.
 */
package app;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

import ipas.AppConstants;
import app.util.FileUtil;
import app.util.WindowUtils;

public class StartupManager
{
    //***********************
    // Local Variables
    //***********************

    private PlaybackController app;

    //***********************
    // Constructor
    //***********************

    public StartupManager(PlaybackController controller)
    {
        app = controller;
        // Runs during construction, so the controller's path resolver and settings must already be
        // usable when this object is built.
        initialize();
    }

    public void initialize()
    {
        purgeOldFiles();
        emptyHook();
        clearTempFolders();
    }

    public void cleanUp()
    {
        purgeOldFiles();
        clearTempFolders();
        // The recorded note events are cleared before the settings are saved.
        app.getRecordedNotes().reset();

        app.getSettings().flushPreferences();
    }

    // On the Mac, switch the JVM version requested in iPAS.app/Contents/info.plist
    // from 1.4 to 1.5+.  This runs once; the outcome is recorded in the
    // "Patches" preferences.
    public void patchMacJvm(Frame owner)
    {
        if (!WindowUtils.isMac())
            return;

        if (app.getSettings().getPrefStore().getString("Patches", "SetMacJVM1.5+", null) != null)
            return;

        // Marked "failed" before any work, so a missing plist, an exception or a file with no
        // match all leave the entry set and later calls return early; only a completed rewrite
        // changes it to "done".
        app.getSettings().getPrefStore().setString("Patches", "SetMacJVM1.5+", "failed");

        int i = 0;
        String filePtr = "iPAS.app/Contents/info.plist";
        File check = new File(filePtr);
        if (!check.exists())
            return;

        boolean gotOne = false;

        try {
            BufferedReader in = new BufferedReader(new FileReader(filePtr));
            BufferedWriter out;
            Vector lines = new Vector();

            String s;

            // Every line is kept, changed or not, because the file is rewritten whole from this
            // list.
            while ((s = in.readLine()) != null) {
                i++;
                int ix = s.indexOf("<string>1.4+</string>");
                if (ix != -1) {
                    s = s.replace("1.4+", "1.5+");
                    gotOne = true;
                }

                ix = s.indexOf("<string>1.4*</string>");
                if (ix != -1) {
                    // Example: a line holding <string>1.4*</string> becomes <string>1.5+</string>,
                    // so both accepted forms end up as 1.5+.
                    s = s.replace("1.4*", "1.5+");
                    gotOne = true;
                }

                lines.add(s);
            }

            // Without a match the file is left untouched and no message is shown.
            if (gotOne) {
                in.close();

                out = new BufferedWriter(new FileWriter(filePtr));
                for (i = 0; i < (lines.size()); i++) {
                    out.write((String) lines.elementAt(i));
                    out.newLine();
                }
                out.close();

                app.getSettings().getPrefStore().setString("Patches", "SetMacJVM1.5+", "done");
                app.getSettings().flushPreferences();

                JOptionPane.showMessageDialog(owner,
                    "Your iPAS software has just been modified \n" +
                    "to make use of a faster Java Virtual Machine found on \n" +
                    "your computer!  The changes will take effect the next \n" +
                    "time you start iPAS.",
                    "iPAS Software Manager",
                    JOptionPane.INFORMATION_MESSAGE);
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    private void purgeOldFiles()
    {
        long currentTime = 0;
        int j = 0;

        long time[];

        // check to see if the cache dir exists; if not create it
        if (!FileUtil.isDirectory(app.getPathResolver().getCacheDir())) {
            new File(app.getPathResolver().getCacheDir()).mkdir();
        }

        String[] fileList = FileUtil.listFileNames(app.getPathResolver().getCacheDir());

        time = new long[fileList.length];

        // file names start with their creation time in hex
        for (j = 0; j < fileList.length; j++) {
            try {
                int ix = fileList[j].indexOf('.');
                // Example: a name such as "ff.cache" gives 255; a name with no dot or a non-hex
                // prefix throws and is given 0.
                time[j] = Long.parseLong(fileList[j].substring(0, ix), 16);
            } catch (Exception e) {
                time[j] = 0;
            }
        }

        // remove files older than AGE_COUNT x AGE_UNIT_MILLIS
        currentTime = System.currentTimeMillis();
        // Cutoff in milliseconds: anything stamped earlier than now minus AGE_COUNT units of
        // AGE_UNIT_MILLIS is expired.
        long minMillis = (currentTime - (AppConstants.AGE_COUNT * AppConstants.AGE_UNIT_MILLIS));

        for (j = 0; j < time.length; j++) {
            // A time of 0 marks a name that could not be parsed, so such files are never deleted
            // here.
            if (time[j] < minMillis & time[j] > 0) {
                // The name is appended straight to the cache directory string, so that string
                // needs a trailing separator.
                FileUtil.deleteFile(new StringBuilder(String.valueOf(app.getPathResolver().getCacheDir())).append(fileList[j]).toString());
            }
        }
    }

    private void emptyHook()
    {
        return;
    }

    public void clearTempFolders()
    {
        // clean out the caches
        FileUtil.clearFolder("lib/temp/");
        // These three are relative paths, so which folders get emptied depends on the working
        // directory.
        FileUtil.clearFolder("temp/");
        FileUtil.clearFolder("temptemp/");
        FileUtil.clearFolder(app.getPathResolver().getIpasTempDir());
        FileUtil.clearFolder(app.getPathResolver().getMwtTempDir());
    }
}
