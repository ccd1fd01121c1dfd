/*
 * Entry point of the plug-in: it holds the host controller, builds the path helper, can move
 * plain-text settings files into protected INI files, starts the master-info check and queues an
 * about-panel notification. The update field stays null unless MasterInfoLoader finds an update
 * range that includes CURRENT_BUILD.
 */
package app.drill2;

import java.io.IOException;

import app.PlaybackController;
import app.SkinDecorator;
import app.util.CredentialCodec;
import app.util.FileUtil;
import app.util.IniFile;
import ipas.AppConstants;

public class PluginEntry {

    public static String APP_NAME = "Acme 3D Performers Practice Tools";
    public static String VERSION = "v.3.1.4";
    public static String REG_EMAIL = "pptreg@acme.example";
    public static String MP_EMAIL = "mpreg@acme.example";
    public static int CURRENT_BUILD = 1;
    public static int MAX_BUILD = 9;
    /**
     * Read by the helpers built in the constructor, so it is assigned before them.
     */
    PlaybackController host;
    private PluginPaths paths;
    /**
     * Set by MasterInfoLoader when the build falls inside the advertised range; null means no
     * update.
     */
    UpdateInfo update = null;

    public PluginEntry(PlaybackController _host) {
        host = _host;
        // PluginPaths reads the host in its own constructor, so host must be set first.
        paths = new PluginPaths(this);

        if (AppConstants.MIGRATE_SETTINGS) {
            loadSettings();
        }

        // Its constructor starts the check itself, so the instance is not kept.
        new MasterInfoLoader(this);
        // Sent once the event in progress (the main window being built) is done, so that the
        // window's listeners, which come after the controller, receive it.
        javax.swing.SwingUtilities.invokeLater(() -> host.getPeakMonitor().notifyPanel(new AboutPanel(host)));
    }

    /**
     * Each input file is handled only if it exists. The output is written under a new name, and a
     * failed save only prints the stack trace.
     */
    private void loadSettings() {
        if (FileUtil.fileExists("settings.PPT.unencrypted.txt")) {
            IniFile ini = new IniFile("settings.PPT.unencrypted.txt");

            // The licensing key is computed from the loaded contents before the sections are
            // marked protected and the values are rewritten.
            ini.setString("Licensing", "Key", host.getDisplayManager().computeKey(ini));
            ini.setProtected("Licensing", true);
            ini.setProtected("Version", true);
            ini.setProtected("PlugIns", true);
            ini.setProtected("FTP", true);
            ini.setProtected("CC", true);
            ini.setProtected("MAIL", true);
            ini.setProtected("MasterSwitches", true);
            copySetting(ini, "FTP", "MastUsr");
            copySetting(ini, "FTP", "MastPwd");
            copySetting(ini, "CC", "MastUsr");
            copySetting(ini, "CC", "MastPwd");
            copySetting(ini, "Mail", "MastHst");
            copySetting(ini, "Mail", "MastUsr");
            copySetting(ini, "Mail", "MastPwd");
            copySetting(ini, "Mail", "MastCrt");

            try {
                ini.saveAs("settings.PPT.encrypted.ini");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        if (FileUtil.fileExists("PPTMasterInfo.txt")) {
            IniFile ini = new IniFile("PPTMasterInfo.txt");

            ini.setProtected("System", true);
            ini.setProtected("Text", true);
            ini.setProtected("FTP", true);
            ini.setProtected("CC", true);
            ini.setProtected("Mail", true);
            // A codec is attached here before the values are rewritten, which the first file does
            // not do.
            ini.setCodec(new CredentialCodec());
            copySetting(ini, "FTP", "Usr");
            copySetting(ini, "FTP", "Pwd");
            copySetting(ini, "CC", "Usr");
            copySetting(ini, "CC", "Pwd");
            copySetting(ini, "Mail", "Hst");
            copySetting(ini, "Mail", "Usr");
            copySetting(ini, "Mail", "Pwd");
            copySetting(ini, "Mail", "Crt");

            try {
                ini.saveAs("PPTMasterInfo.ini");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Writes a present value back under the same section and key. An absent key reads as null and
     * is skipped, so no empty entry is created.
     */
    private void copySetting(IniFile ini, String section, String item) {
        String value = ini.getString(section, item, null);

        if (value != null) {
            ini.setString(section, item, value);
        }
    }

    public PlaybackController getHost() {
        return host;
    }

    public PluginPaths getPaths() {
        return paths;
    }

    public UpdateInfo getUpdate() {
        return update;
    }

    /**
     * Called by the host on a skin change; the plug-in keeps no panel of its own to restyle.
     */
    public void applyTheme(SkinDecorator skin) {
    }
}
