/*
 * Fetches a settings file on a background thread from a URL built out of the constructor's
 * settings. It calls the subclass's onChecked with the fetched settings only when the load reports
 * no error. Nothing runs until start is called.
 */
package app.core;

import app.util.CredentialCodec;
import app.util.IniFile;

import ipworks.Ipinfo;

import java.util.TooManyListenersException;

public abstract class ConnectionChecker implements Runnable {

	private Thread thread = null;
	private IniFile settings;
	private MasterSwitchUrl urlBuilder;
	private Ipinfo ipinfo = new Ipinfo();
	private boolean reachable = false;

	public ConnectionChecker(IniFile settings) {
		super();
		this.urlBuilder = new MasterSwitchUrl(settings);
	}

	public void start() {
		thread = new Thread(this);
		thread.setName("MasterPanel");
		thread.start();
	}

	public void run() {
		try {
			this.ipinfo.addIpinfoEventListener(new IpinfoLogListener(this));
		}
		catch (TooManyListenersException e) {

		}
		if (checkConnection()) {
			onChecked(this.settings);
		}
		thread = null;
	}

	/**
	 * Load exceptions are swallowed, so the result rests on hasError alone. The settings field is
	 * replaced by a fresh IniFile on each check.
	 */
	private boolean checkConnection() {

		try {
			this.settings = new IniFile();
			this.settings.setCodec(new CredentialCodec());
			try {
				this.settings.loadUrl(this.urlBuilder.getMasterUrl());
			}
			catch (Exception e) {

			}
			return !this.settings.hasError();
		}
		catch (Exception e) {
			return false;
		}
	}

	public abstract void onChecked(IniFile settings);

}
