/*
 * Handles the settings file that the inherited connection check delivers, after the constructor
 * starts it: the check may shut the program down, may record an available update on the plug-in,
 * and copies server credentials into the user settings. The order in onChecked matters, because
 * checkEnabled can end the process before anything else is applied.
 */
package app.drill2;

import javax.swing.JOptionPane;

import app.core.ConnectionChecker;
import app.core.UserSettings;
import app.util.IniFile;

public class MasterInfoLoader extends ConnectionChecker {

    final PluginEntry plugin;

    public MasterInfoLoader(PluginEntry entry) {
        super(entry.host.getSettings().getPrefStore());

        plugin = entry;
        start();
    }

    @Override
    public void onChecked(IniFile ini) {
        checkEnabled(ini);
        checkUpdates(ini);
        applyMasterInfo(ini);
    }

    private void checkUpdates(IniFile ini) {
        String x[] = ini.getStringArray("Updates", "PPT");

        // The list needs five entries: minimum build, maximum build, then server, folder and file
        // name. A shorter list means no update.
        if (x.length < 5) {
            return;
        }

        int min = Integer.parseInt(x[0]);
        int max = Integer.parseInt(x[1]);

        // The range is inclusive. With CURRENT_BUILD at 1, a range of 0 to 3 records an update,
        // while 2 to 3 does not.
        if ((PluginEntry.CURRENT_BUILD >= min) &&
                (PluginEntry.CURRENT_BUILD <= max)) {
            plugin.update = new UpdateInfo(plugin, x[2], x[3], x[4]);
        }

    }

    private void checkEnabled(IniFile ini) {
        if (ini.getBoolean("System", "PPTEnabled", true)) {
            return;
        }

        JOptionPane.showMessageDialog(plugin.getHost().getMainPanel().getFrame(),
                ini.getString("Text", "PPTDisabledNote", ""),
                "PPT System Offline...",
                JOptionPane.INFORMATION_MESSAGE);

        // The program exits with code 0 only after the modal dialog has been dismissed.
        System.exit(0);
    }

    private void applyMasterInfo(IniFile ini) {
        UserSettings settings = new UserSettings(plugin.getHost().getSettings().getPrefStore());
        
        
        settings.setMastUser(ini.getString("FTP", "Usr", null));
        settings.setMastPassword(ini.getString("FTP", "Pwd", null));

        settings.setCcMastUser(ini.getString("CC", "Usr", null));
        settings.setCcMastPassword(ini.getString("CC", "Pwd", null));

        settings.setMailMastHost(ini.getString("MAIL", "Hst", null));
        settings.setMailMastUser(ini.getString("MAIL", "Usr", null));
        settings.setMailMastPassword(ini.getString("MAIL", "Pwd", null));
        settings.setMailMastCert(ini.getString("MAIL", "Crt", null));
    }
}
