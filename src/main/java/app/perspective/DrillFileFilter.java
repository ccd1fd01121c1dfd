package app.perspective;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import app.util.FileUtil;

/**
 * Chooser filter for importable drill and production files.
 */
class DrillFileFilter extends FileFilter {

    final DrillManagerPanel owner;

    DrillFileFilter(DrillManagerPanel dmp) {
        owner = dmp;
    }

    /**
     * Returns true if the file has any of the supported extensions for
     * drills or general productions (*.3dj, *.3dz, *.prod). Directories
     * are also accepted so they can be browsed with this filter.
     */
    @Override
    public boolean accept(File f) {
        // Extensions are passed without a leading dot here, while other callers pass ".3dj".
        if (FileUtil.hasExtension(f.getName(), "3dj")) {
            return true;
        } else if (FileUtil.hasExtension(f.getName(), "3dz")) {
            return true;
        } else if (FileUtil.hasExtension(f.getName(), "prod")) {
            return true;
        } else if (f.isDirectory()) {
            // Directories must pass, otherwise the chooser could not be browsed into them.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getDescription() {
        return "3D Drill Files: .3dj .3dz .prod";
    }
}
