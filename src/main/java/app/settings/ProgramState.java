/*
 * Ties the controller, the performer list, the paths and the current product together for the rest
 * of the program. The settings file is made lazily for the selected performer and remade when
 * another performer is selected; level names and download URLs are read from the controller's
 * preference store under the VBook section.
 */
package app.settings;

import app.PlaybackController;
import app.SkinDecorator;
import app.options.OptionsPanel;
import app.profile.ItemManager;
import app.recordings.RecordingsPanel;
import app.theme.BackgroundPanel;
import app.util.FileUtil;
import app.util.WindowUtils;
import ipas.AppConstants;

public class ProgramState {

	private int index;
	private PlaybackController settings;

	private DirectoryPaths directories;
	private SettingsFile settingsFile;
	private String settingsFileOwner;
	private Product product;

	private BackgroundPanel themePanel;
	private RecordingsPanel recordingsPanel;
	private OptionsPanel optionsPanel;
	private Launcher launcher;
	private ItemManager performers;

	/**
	 * The program's own state, until a plug-in hands in its own: the controller's settings and
	 * paths, the product's name, and the user file of the performer who is logged on.
	 */
	public ProgramState(PlaybackController settings, ItemManager performers) {
		this.settings = settings;
		// DirectoryPaths gets this object while it is still being built; its constructor only
		// reads the session's bin root path.
		this.directories = new DirectoryPaths(this, settings.getPathResolver());
		this.product = new Product();
		this.product.title = AppConstants.PRODUCT_NAME;
		this.performers = performers;
	}

	public DirectoryPaths getDirectories() { return this.directories; }
	/**
	 * Example: switching from performer A to B makes a new file object for B; switching back
	 * builds a fresh one for A rather than reusing the earlier object.
	 */
	public SettingsFile getSettingsFile() {
		String name = this.performers.getSelectedItem().getName();
		if (this.settingsFile == null || !name.equals(this.settingsFileOwner)) {
			this.settingsFile = new SettingsFile(name);
			this.settingsFileOwner = name;
		}
		return this.settingsFile;
	}
	public Product getProduct() { return this.product; }
	public Launcher getLauncher() { return this.launcher; }

	public void applyTheme(SkinDecorator theme) {
		this.themePanel     .applyTheme(theme);
		this.recordingsPanel.applyTheme(theme);
		this.optionsPanel   .applyTheme(theme);
	}

	public int getIndex() { return this.index; }

	public String getLevelName() {
		String[] levelNames = this.settings.getSettings().getPrefStore().getStringArray("VBook", "LevelNames");

		// No names saved means not much we can do, just fail cleanly.
		if (levelNames.length == 0) return "Undefined in settings";

		// The index must be below the number of saved names, or the array lookup throws.
		return levelNames[this.index];
	}

	/**
	 * Picks the Mac or Windows key; when encoded is true the value goes through encodeUrl before
	 * it is returned.
	 */
	public String getDownloadUrl(boolean encoded) {
		String url;

		if (WindowUtils.isMac()) {
			url = this.settings.getSettings().getPrefStore().getString("VBook", "MWTDownloadMac", null);
		} else {			
			url = this.settings.getSettings().getPrefStore().getString("VBook", "MWTDownloadWin", null);
		}
		if (encoded) {
			url = FileUtil.encodeUrl(url);
		}

		return url;
	}

}
