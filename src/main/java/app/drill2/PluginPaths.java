/*
 * Builds the plug-in's file locations by appending fixed relative paths to the host's binary root,
 * so that root must end with a separator.
 */
package app.drill2;

import app.AppPaths;

public class PluginPaths {

    private PluginEntry plugin;
    private AppPaths settings;

    public PluginPaths(PluginEntry entry) {
        plugin = entry;
        settings = this.plugin.getHost().getPathResolver();
    }

    public String getLessonsDir() {
        return settings.getBinRootPath() + "lessons/Acme 3D Java Activities/";
    }

    public String getPptDir() {
        return settings.getBinRootPath() + "ppt/";
    }

    /**
     * Both files are placed under the ppt directory.
     */
    public String getLeadersFile() {
        return getPptDir() + "leaders.ini";
    }

    public String getTemplateFile() {
        return getPptDir() + "templates/viewer01.scp";
    }
}
