/*
 * Holds the server, folder and archive name of an available update, filled from the update entry
 * that MasterInfoLoader reads.
 */
package app.drill2;

public class UpdateInfo {

    String server;
    String folder;
    String fileName;
    final PluginEntry plugin;

    public UpdateInfo(PluginEntry entry, String svr, String pwd, String archive) {
        plugin = entry;
        server = svr;
        folder = pwd;
        fileName = archive;

    }

    public String getFolder() {
        return folder;
    }

    public String getServer() {
        return server;
    }

    public String getFileName() {
        return fileName;
    }
}
