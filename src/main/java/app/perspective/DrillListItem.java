/*
 * Holds one "+"-prefixed drills-directory entry for the list, labelled by the parts of its name
 * around the first dot.
 */
package app.perspective;

class DrillListItem {

    final DrillManagerPanel owner;
    String fullPath;
    String folderName;
    String displayName;

    public DrillListItem(DrillManagerPanel dmp, String fullPath) {
        owner = dmp;
        this.fullPath = fullPath;

        // parse the full path
        int dotIndex = fullPath.indexOf(".");
        // For "+imported.a.3dj", the folder is "imported" and the display name is "a.3dj", so the
        // item shows as "a.3dj (imported)".
        folderName = fullPath.substring(1, dotIndex);
        displayName = fullPath.substring(dotIndex + 1);
    }

    @Override
    public String toString() {
        return displayName + " (" + folderName + ")";
    }

}
