package app.core;

import app.util.IniFile;

import java.net.MalformedURLException;
import java.net.URL;

public class MasterSwitchUrl {

	private IniFile settings;

	public MasterSwitchUrl(IniFile settings) {
		super();
		this.settings = settings;
	}

	/**
	 * Host and path come from the MasterSwitches section, and a malformed result yields null
	 * instead of an exception.
	 */
	public URL getMasterUrl() {
		try {
			return new URL("http://" + getHost() + '/' + getPath());
		}
		catch (MalformedURLException e) {
			return null;
		}
	}

	public String getHost() {
		return settings.getString("MasterSwitches", "Host", null);
	}

	public String getPath() {
		return settings.getString("MasterSwitches", "Path", null);
	}

}
