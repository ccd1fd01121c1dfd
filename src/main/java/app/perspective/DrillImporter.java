package app.perspective;

import java.io.File;
import java.io.IOException;

import app.AppPaths;
import app.PlaybackController;
import app.drill.DrillFile;
import app.drill.ProductionFile;
import app.drill.TempPackage;
import app.drill2.FeaturePromptPlugin;
import app.drill2.PluginPaths;
import app.util.FileUtil;

/**
 * Imports 3D drill files, drill archives and productions into the drills directory.
 */
public class DrillImporter {
    // reference to the "master" application dispatcher
    
	private PlaybackController project;
    /**
     * Set by importFile before any import helper runs; the helpers read it.
     */
    private String targetFolder;
    private PluginPaths storeInfo;
    private AppPaths projectData;

    /**
     * Creates an importer for the given controller.
     *
     * @param  project the application controller
     */
    public DrillImporter(PlaybackController project) {
    	this.project = project;
        this.projectData = project.getPathResolver();
        this.storeInfo = project.getTrackerView().getPaths();
    }

    /**
     * Imports a single .3dj drill file.
     *
     * @param  drillFile path of the drill file
     */
    private void importDrillFile(String drillFile) {
        // open the drill file
        DrillFile drill = new DrillFile(FeaturePromptPlugin.defaultSettings(this.project));

        // The drill is opened before any copy, so a file that fails to open is not copied.
        drill.openFile(drillFile);

        // target directory for the imported drill
        String targetDir = storeInfo.getLessonsDir() + targetFolder + File.separator;

        // create the target directory
        new File(targetDir).mkdirs();

        // copy the drill and the viewer template
        FileUtil.copyFile(drillFile, targetDir + "drill.3dj");
        // Every imported drill folder holds drill.3dj plus a copy of the viewer template.
        FileUtil.copyFile(storeInfo.getTemplateFile(), targetDir + "viewer.scp");
    }

    /**
     * Imports a .3dz drill archive.
     *
     * @param  drillPackage path of the archive
     */
    private void importDrillArchive(String drillPackage) {
        // unpack the archive to the temp directory
        TempPackage pack = new TempPackage(drillPackage, projectData.getTempDir());
        String topFile = null;

        // Used as the drill copied to drill.3dj below.
        topFile = pack.getObjectPath();

        // create a drill model of the file
        DrillFile drill = new DrillFile(FeaturePromptPlugin.defaultSettings(this.project));

        drill.openFile(pack.getObjectPath());

        // target directory for the imported drill
        String targetDir = storeInfo.getLessonsDir() + targetFolder + File.separator;

        // create the target directory
        new File(targetDir).mkdirs();

        // copy the drill and the viewer template
        FileUtil.copyFile(topFile, targetDir + "drill.3dj");
        FileUtil.copyFile(storeInfo.getTemplateFile(), targetDir + "viewer.scp");


        // copy the remaining package files
        String paths[] = pack.listFilePaths();

        for (int n = 0; n < paths.length; n++) {
            // The drill itself was already copied as drill.3dj, so .3dj entries are skipped here.
            if (!FileUtil.hasExtension(paths[n], ".3dj")) {
                String fileName = FileUtil.getFileName(paths[n]);
                // Only the base name is used, and the result is checked to stay inside targetDir.
                if (isWithin(targetDir, targetDir + fileName)) {
                    FileUtil.copyFile(paths[n], targetDir + fileName);
                }
            }
        }
    }

    /**
     * Imports a .prod production.
     *
     * @param  prodFile path of the production file
     */
    private void importProduction(String prodFile) throws Exception {
        // first extract the archive
        ProductionFile pack = new ProductionFile(prodFile, projectData.getTempDir());

        // Extracts the production into the temp directory so the contents listing below can read
        // it.
        pack.produce(null, true);

        String bigDest = storeInfo.getLessonsDir() + targetFolder + File.separator;

        // create the new production directory for it
        new File(bigDest).mkdirs();

        // copy all resource files in the extraction directory
        String files[] = null;
        String contentsDir = pack.getContentsDir();

        files = FileUtil.listFileNames(contentsDir);

        for (int n = 0; n < files.length; n++) {
            // Skips bundled .3dz archives; their unpacked packages are copied by the next loop.
            if (!FileUtil.hasExtension(files[n], ".3dz")) {
            	String s1 = contentsDir + files[n];
                String s2 = bigDest + files[n];
                if (isWithin(bigDest, s2)) {
                    FileUtil.copyFile(s1,s2 );
                }
            }
        }

        // copy the included 3Dz packages
        TempPackage packs[] = pack.getDrillFiles();

        for (int n = 0; n < packs.length; n++) {
            String paths[] = packs[n].listFilePaths();
            String names[] = packs[n].listFiles();
            // Each package gets a subfolder named by its first object file. A name that resolves
            // outside bigDest is skipped.
            String dest = bigDest + packs[n].getFirstObjectFile() + File.separator;

            if (!isWithin(bigDest, dest)) {
                continue;
            }

            // make the directory
            new File(dest).mkdirs();

            // copy each file of the package
            for (int m = 0; m < paths.length; m++) {
                // Assumes listFilePaths and listFiles line up index for index.
                if (isWithin(dest, dest + names[m])) {
                    FileUtil.copyFile(paths[m], dest + names[m]);
                }
            }
        }
    }

    /**
     * Returns true if the given path lies within the base directory.
     */
    private static boolean isWithin(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Compares canonical paths, so ".." and links are resolved first. The extra separator
            // stops "/a/b" from matching "/a/bc".
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException ex) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * Imports a drill, drill archive or production by its extension.
     *
     * @param fullPath path of the file to import
     * @param baseName target folder name, prefixed with "+" if missing
     * @return false if the import failed
     */
    public boolean importFile(String fullPath, String baseName) {
        // The "+" prefix is what makes refreshDrillList show the folder.
        if (!baseName.startsWith("+")) {
            baseName = "+" + baseName;
        }

        // set the target folder
        targetFolder = baseName;

        try {
            // The checks are independent; a path with none of these extensions imports nothing yet
            // still returns true.
            if (FileUtil.hasExtension(fullPath, ".3dj")) {
                importDrillFile(fullPath);
            }

            if (FileUtil.hasExtension(fullPath, ".3dz")) {
                importDrillArchive(fullPath);
            }

            if (FileUtil.hasExtension(fullPath, ".prod")) {
                importProduction(fullPath);
            }

            return true;

        } catch (Exception ex) {
            // Any exception from a helper is reported only as false; files already copied stay in
            // place.
            return false;
        }

    }

}
