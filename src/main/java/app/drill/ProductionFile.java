/*
 * Manages a production package described by an INI file, whose contents are extracted from an
 * archive into a temporary folder named from the instance's hash code. produce creates that
 * folder, extracts the archive, reloads production.ini, checks the major version and can build one
 * TempPackage per listed drill name. Drill names resolve only to paths that stay inside the
 * contents folder.
 */
package app.drill;

import app.util.FileUtil;
import app.util.IniFile;
import app.util.ZipExtractor;
import app.config.ResourceStrings;
import app.widgets.FlatLabel;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Vector;

// ProductionFile wraps a 3DZ file containing production files.

public class ProductionFile extends IniFile {
	
	// attributes
	private String sourcePath = null;
	
	private String productionDir;
	private String contentsDir;
	private boolean built = false;
	private Vector drillFiles = new Vector();
	
	
	public ProductionFile() {
		super();
	}
	public ProductionFile(String source, String prefsDir) {
		super();
		setMode("Temp");
		sourcePath = source;
		setTitle(FileUtil.stripExtension(FileUtil.getFileName(source)));
		initPaths(prefsDir);
	}
	private void initPaths(String prefsDir) {
		// prefsDir is concatenated directly, so it must end with a separator; e.g. a hash of
		// 0x1a2b gives prefsDir + "production.1a2b/" on a Unix path.
		productionDir = prefsDir + "production." + Integer.toHexString(hashCode()) + File.separator;
		contentsDir = productionDir + "contents" + File.separator;
		try {
			// An IOException here is only printed, so construction succeeds either way.
			open(contentsDir+"production.ini");
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	public TempPackage getDrillFile(int i) {
		return (TempPackage) drillFiles.elementAt(i);
	}
	@Override
	public void save()  throws IOException {
		// Stamps version 1.0 before writing; produce refuses files whose major version exceeds 1.
		setInt("Wizard", "MajorVersion", 1);
		setInt("Wizard", "MinorVersion", 0);
		super.save();
	}
		
	public void produce(FlatLabel status, boolean importFiles) 
	throws Exception {
		// Only a completed produce sets built, so after a failure the next call extracts again.
		if (built) return;
		try {
			// create temp directory
			(new File(productionDir)).mkdirs();
			// unzip file
			(new ZipExtractor()).extract(sourcePath, contentsDir);
			// load ini
			open(contentsDir+"production.ini");
			setMode("Temp");
			// load drills
			if (importFiles) 
				loadDrillFiles(status);
			else {
				// Without import the list becomes null, so drill lookups need an earlier
				// loadDrillFiles.
				drillFiles = null;
			}
		}catch(Exception e) {
			throw new Exception(
				ResourceStrings.lookup("drill.Production.21")
				+ e.getMessage());
		}
		// The build is marked done only after the version check. A newer major version still
		// leaves the files extracted.
		if (getInt("Wizard", "MajorVersion", 0) > 1) {
			throw new Exception(
				ResourceStrings.lookup("drill.Production.24") 
				+ ResourceStrings.lookup("drill.Production.25"));
		}
		built = true;
	}
	
	public TempPackage findDrillFile(String path) {
		// E.g. a request for "show.3dj" looks for a package whose source ends with "show.3dz", and
		// the first match wins.
		if (FileUtil.endsWithIgnoreCase(path, ".3dj")) {
			path = FileUtil.replaceExtension(path, ".3dz");
		}
		for (int i = 0; i < drillFiles.size(); i++) {
			if (getDrillFile(i).sourceEndsWith(path)) return getDrillFile(i);
		}
		return null;
	}
	
	public TempPackage[] loadDrillFiles(FlatLabel status) {
		Vector temp = new Vector();
		String[] paths = getDrillNames();
		int nDrill = getDrillCount();
		for (int i = 0; i < nDrill; i++) {
			if (status != null) status.setText(ResourceStrings.lookup("drill.Production.26") + paths[i]);
			temp.add(new TempPackage(getDrillPath(i), productionDir));
		}
		TempPackage[] files = new TempPackage[temp.size()];
		temp.copyInto(files);
		drillFiles = temp;
		return files;
	}
	
	public TempPackage[] getDrillFiles() {
		Vector temp = new Vector();
		for (int i = 0; i < getDrillCount(); i++) {
			// Entries stay null where no loaded package matches.
			temp.add(findDrillFile(getDrillPath(i)));
		}
		TempPackage[] files = new TempPackage[temp.size()];
		temp.copyInto(files);
		return files;
	}
	
	public int getDrillCount() { return getDrillNames().length; }
	
	public String getDrillPath(int i) {
		String[] drillNames = getDrillNames();
		if (drillNames.length == 0) return null;
		// Only -1 is mapped to null; other out-of-range indexes throw
		// ArrayIndexOutOfBoundsException.
		if (i == -1) return null;
		String path = getContentsDir() + drillNames[i];
		if (!isInsideContentsDir(path)) return null;
		return path;
	}
	
	private boolean isInsideContentsDir(String path) {
		try {
			// The trailing separator stops a sibling such as "contents2" from passing the prefix
			// test, and names like "../x" resolve outside the folder and fail.
			String base = new File(contentsDir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	public String[] getDrillNames() {
		return getStringArray("Wizard", "3DZDrillFiles");
	}
	
	public String getContentsDir() { return contentsDir; }
	
	public void setTitle(String v) {
		setString("Wizard", "Title", v.trim());
	}
	public String getTitle() {
		return getString("Wizard", "Title", "untitled");
	}
	
	public String toString() { return getTitle(); }
}
