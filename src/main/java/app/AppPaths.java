/*
 * Resolves the directories and files the application reads and writes. Paths come either from
 * fixed locations under the working directory and platform roots or, when a developmentPaths.ini
 * file exists in the working directory, from that file's "Paths" section. The constructor fixes
 * the user data, bin and program roots once. Most getters then branch on whether the ini was
 * loaded, and many build on getLibDir or getBinRootPath by appending a subfolder with a trailing
 * slash. The controller is used only to read the host name for guide URLs.
 */
package app;

import java.net.MalformedURLException;
import java.net.URL;

import app.util.FileUtil;
import app.util.IniFile;
import app.util.WindowUtils;

public class AppPaths {

    private PlaybackController context;
    private String appDataRoot;
    private String userDataDir;
    private String binDir;
    private String binDirWithSep;
    private String programRoot;
    private String appRoot;
    /**
     * Non-null only when developmentPaths.ini was found; every ini-or-default getter tests this
     * field, so it decides which source of paths the whole object uses.
     */
    private IniFile iniConfig = null;

    public AppPaths(PlaybackController context) {
        this.context = context;

        // A development paths file in the working directory overrides the installed locations.
        if (FileUtil.fileExists("developmentPaths.ini")) {
            iniConfig = new IniFile("developmentPaths.ini");
        }

        if (iniConfig != null) {
            // With the ini present the data root comes only from the key toAppDataRoot; a missing
            // key passes the null default through.
            appDataRoot = iniConfig.getString("Paths", "toAppDataRoot", null);
        } else {
            appDataRoot = FileUtil.getDefaultRoot();
        }

        appRoot = FileUtil.getAppDir();

        // A separator is appended before normalizing, so userDataDir ends with one and callers can
        // append file names directly.
        userDataDir = FileUtil.normalizePath(appDataRoot + FileUtil.getSeparator(), true);

        // An environment-provided root takes precedence over the default root; its
        // separator-terminated form is what the cache, temp, lessons and skins getters build on.
        if (FileUtil.getEnvRoot() == null) {
            binDir = FileUtil.getDefaultRoot();
        } else {
            binDir = FileUtil.getEnvRoot();
        }
        binDirWithSep = FileUtil.normalizePath(binDir + FileUtil.getSeparator(), true);

        programRoot = FileUtil.getSystemRoot();
    }

    /**
     * Makes all separators match the platform: on Mac backslashes become forward slashes, and on
     * any other platform forward slashes become backslashes, so "lib/factory/" becomes
     * "lib\factory\" off Mac.
     */
    private static String normalizeSeparators(String path) {
        char separator = WindowUtils.isMac() ? '\\' : '/';
        char target = WindowUtils.isMac() ? '/' : '\\';
        return path.replace(separator, target);
    }

    public static String getWorkingDir() {
        // Appends a slash before normalizing, so results always end in a separator, e.g.
        // "/Users/me/app" becomes "/Users/me/app/" on Mac; "." is used when user.dir is unset.
        String normalized = normalizeSeparators(System.getProperty("user.dir", ".") + '/');
        return normalized;
    }

    public static String resolveFromWorkingDir(String path) {
        String normalized = normalizeSeparators(getWorkingDir() + path);
        return normalized;
    }

    public String getLibDir() {
        return resolveFromWorkingDir(normalizeSeparators("lib/"));
    }

    public String getBinDir() {
        if (iniConfig == null) {
            return resolveFromWorkingDir(normalizeSeparators("bin/"));
        } else {
            // The ini value gets the platform root prefix, unlike the toAppRootLib values below,
            // which are used unchanged.
            return FileUtil.getRootPrefix() + iniConfig.getString("Paths", "toAppRootBin", null);
        }
    }

    public String getUserDataDir() {
        return userDataDir;
    }

    public String getBinRootPath() {
        return binDirWithSep;
    }

    public String getAppRoot() {
        return appRoot;
    }

    public String getProgramRoot() {
        return programRoot;
    }

    public String getFactoryDir() {
        if (iniConfig == null) {
            return normalizeSeparators(getLibDir() + "factory/");
        } else {
            return iniConfig.getString("Paths", "toFactory", null);
        }
    }

    public String getFactorySettingsFile() {
        if (iniConfig == null) {
            return normalizeSeparators(getFactoryDir() + "settings.ini");
        } else {
            return iniConfig.getString("Paths", "toFactorySettingsFile", null);
        }
    }

    public String getImagesDir() {
        if (iniConfig == null) {
            return normalizeSeparators(getLibDir() + "images/");
        } else {
            // Ini paths are concatenated without normalizeSeparators, so toAppRootLib must already
            // end in a separator that suits the platform.
            return iniConfig.getString("Paths", "toAppRootLib", null) + "images/";
        }
    }

    public String getImagePath(String filename) {
        return getImagesDir() + filename;
    }

    public String getCursorsDir() {
        if (iniConfig == null) {
            return normalizeSeparators(getLibDir() + "cursors/");
        } else {
            return iniConfig.getString("Paths", "toAppRootLib", null) + "cursors/";
        }
    }

    public String getEffectsDir() {
        if (iniConfig == null) {
            return normalizeSeparators(getLibDir() + "effects/");
        } else {
            return iniConfig.getString("Paths", "toAppRootLib", null) + "effects/";
        }
    }

    public String getNotationDir() {
        if (iniConfig == null) {
            return normalizeSeparators(getLibDir() + "notation/");
        } else {
            return iniConfig.getString("Paths", "toAppRootLib", null) + "notation/";
        }
    }

    public String getInstrumentsDir() {
        if (iniConfig == null) {
            return normalizeSeparators(getLibDir() + "instruments/");
        } else {
            return iniConfig.getString("Paths", "toAppRootLib", null) + "instruments/";
        }
    }

    public String getFontsDir() {
        if (iniConfig == null) {
            return normalizeSeparators(getLibDir() + "fonts/");
        } else {
            return iniConfig.getString("Paths", "toAppRootLib", null) + "fonts/";
        }
    }

    public String getCacheDir() {
        return getBinRootPath() + "cache/";
    }

    public String getTempDir() {
        return getBinRootPath() + "temp/";
    }

    /**
     * Mac tempo changes write sslaunchconfig.txt here; programRoot comes from the system root, not
     * the bin root.
     */
    public String getIpasTempDir() {
        return programRoot + "temp/ipas/";
    }

    public String getMwtTempDir() {
        return programRoot + "temp/mwt/";
    }

    public String getLessonsDir() {
        return getBinRootPath() + "lessons/";
    }

    public String getAssessmentsDir() {
        return getBinRootPath() + "assessments/";
    }

    public String getPptDir() {
        return getBinRootPath() + "ppt/";
    }

    public String getSkinsDir() {
        return getBinRootPath() + "lib/skins/";
    }


    public String getSettingsDir() {
        return normalizeSeparators(getLibDir() + "settings/");
    }

    /**
     * Looks first in the bin root's lib/skins folder, then in lib/skins under the working
     * directory, and falls back to the default skin folder when neither is a directory; a null
     * name returns null without any lookup.
     */
    public String getSkinPath(String skin) {
        if (skin == null) {
            return null;
        }

        String path = getSkinsDir() + skin;
        if (FileUtil.isDirectory(path)) {
            return path;
        }
        path = normalizeSeparators(getLibDir() + "skins/" + skin);
        if (FileUtil.isDirectory(path)) {
            return path;
        } else {
            return getDefaultSkinDir();
        }
    }

    public URL getGuideUrl(String displayName) {
        URL url;
        try {
            String path = "http://" + getIpasHost() + "guide/" + displayName;
            url = new URL(path);
        } catch (MalformedURLException ex) {
            url = null;
        }
        return url;
    }

    public String getIpasHost() {
        return context.getSettings().getHost();
    }

    public String getUsersFile() {
        return getLibSettingsDir() + "users.txt";
    }

    public String getLibSettingsDir() {
        return getBinRootPath() + "lib/settings/";
    }

    public String getStartupScriptFile() {
        if (iniConfig == null) {
            // Unlike the other library paths, this result is not passed through
            // normalizeSeparators.
            return getLibDir() + "settings/startup.scp";
        } else {
            return iniConfig.getString("Paths", "toScriptFile", null);
        }
    }

    /**
     * Setup key that is marked active again when the install timestamp changes.
     */
    public String getSetupKey() {
        return "Install";
    }

    public String getDefaultSkinDir() {
        if (iniConfig == null) {
            return normalizeSeparators(getLibDir() + "skins/default/");
        } else {
            return (iniConfig.getString("Paths", "toAppRootLib", null) + "skins/default/");
        }
    }
}
