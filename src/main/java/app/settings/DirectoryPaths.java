/*
 * Builds the program's folder and URL strings from the state and the session paths. The base is
 * the bin root as a file URI string, and the app, subfolder and downloads paths and the download
 * URL are joined onto it; the documents paths start at the user data folder plus the current level
 * name.
 */
package app.settings;

import app.AppPaths;
import app.util.FileUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DirectoryPaths {

	private ProgramState state;
	private AppPaths session;

	private String basePath;
	private String folderName;
	private String subfolder;

	/**
	 * The media of lesson pages are found under the data folder, given as a URL.
	 */
	DirectoryPaths(ProgramState state, AppPaths session) {
		this.state = state;
		this.session = session;
		// toURI gives a string with a file scheme, so the paths built on it are URL strings, not
		// plain file paths.
		this.basePath = new File(session.getBinRootPath()).toURI().toString();
	}

	public String getLevelName() { return this.state.getLevelName(); }

	public String getBasePath() { return this.basePath; }

	public String getAppPath() {
		return this.getBasePath() + this.folderName + '/';
	}

	public String getSubfolderPath() {
		return this.getAppPath() + this.subfolder + '/';
	}

	public String getDocumentsPath() {
		String levelFolderPath = this.session.getUserDataDir() + this.getLevelName();
		return FileUtil.normalizePath(levelFolderPath, true);
	}

	public String getProductPath() {
		SettingsFile personal = this.state.getSettingsFile();
		Product product = this.state.getProduct();

		String documentsPath = this.getDocumentsPath();

		// Example: full name "A B" and title "T" give the documents path followed by "A B/T/".
		return documentsPath + personal.getFullName() + "/" + product.getTitle() + '/';
	}

	public String getMediaDownloadsPath() {
		return this.getDocumentsPath() + "Media Downloads/";
	}

	public String getDownloadsPath() {
		String downloadPath = this.getBasePath() + "downloads/";
		return downloadPath;
	}

	public URL getDownloadUrl() {
		URL url = null;
		try {
			// Stays null when the joined string is not a valid URL.
			url = new URL(this.getDownloadsPath() + this.state.getDownloadUrl(true));
		}
		catch (MalformedURLException ex) {}

		return url;
	}

}
