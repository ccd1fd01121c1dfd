/*
 * Gives typed access to one user's IniFile: licensing values, FTP, mail and payment credentials,
 * the account list and per-account sign-ons. Accounts live in the Accounts section as entries
 * whose name is the label and whose value is the key, and they are loaded into a sorted
 * AccountList. Sign-ons for non-home accounts live in "FTP SignOn" as a three-element array keyed
 * by the account's key prefix. Changes stay in memory until flush saves them.
 */
package app.core;

import app.util.IniFile;

public class UserSettings {

	private IniFile settings;

	public UserSettings(IniFile settings) {
		super();
		this.settings = settings;
		// pruneSignOns calls loadAccounts, so the settings must already hold the Accounts section.
		pruneSignOns();
	}

	public boolean isUnblocked() {
		// Only the exact value "0" counts; a missing or empty entry gives false.
		return (settings.getString("Licensing","BlockDate","").compareTo("0") == 0);
	}

	public String getSerialNumber() {
		return settings.getString("Licensing","SN","");
	}

	public String getActCode() {
		return settings.getString("Version","ActCode","2");
	}

	public String getComputerId() {
		return settings.getString("Licensing","ComputerID","").toUpperCase();
	}

	public boolean hasFtpUser() {
		return (settings.getString("FTP","User",null) != null);
	}

	public String getFtpUser() {
		return settings.getString("FTP","User","");
	}
	public void setFtpUser(String ftpUser) {
		settings.setString("FTP","User",ftpUser);
	}

	public String getFtpLocation() {
		return settings.getString("FTP","Location","");
	}
	public void setFtpLocation(String ftpLocation) {
		settings.setString("FTP","Location",ftpLocation);
	}

	public String getFtpPassword() {
		return settings.getString("FTP","Password","");
	}
	public void setFtpPassword(String ftpPassword) {
		settings.setString("FTP","Password",ftpPassword);
	}

	public void setFtpIp(String ip) {
		settings.setString("FTP","ip", ip);
	}

	public String[] getProxies() {
		return settings.getStringArray("Proxies", "FTP");
	}

	public boolean isAutoFillPassword() {
		return settings.getBoolean("FTP","AutoFillPassword",false);
	}
	public void setAutoFillPassword(boolean autofillPassword) {
		settings.setBoolean("FTP","AutoFillPassword",autofillPassword);
	}

	public String getMastUser() {
		return settings.getString("FTP","MastUsr","");
	}
	public void setMastUser(String mastUser) {
		// A null argument is skipped, so the stored value is kept; the other mail and payment
		// setters below work the same way.
		if (mastUser != null) {
			settings.setString("FTP","MastUsr",mastUser);
		}
	}

	public String getMastPassword() {
		return settings.getString("FTP","MastPwd","");
	}
	public void setMastPassword(String mastPassword) {
		if (mastPassword != null) {
			settings.setString("FTP","MastPwd",mastPassword);
		}
	}

	public String getMailMastHost() {
		return settings.getString("Mail","MastHst","");
	}
	public void setMailMastHost(String mastHost) {
		if (mastHost != null) {
			settings.setString("Mail","MastHst",mastHost);
		}
	}
	public String getMailMastUser() {
		return settings.getString("Mail","MastUsr","");
	}
	public void setMailMastUser(String mastUser) {
		if (mastUser != null) {
			settings.setString("Mail","MastUsr",mastUser);
		}
	}

	public String getMailMastPassword() {
		return settings.getString("Mail","MastPwd","");
	}
	public void setMailMastPassword(String mastPassword) {
		if (mastPassword != null) {
			settings.setString("Mail","MastPwd",mastPassword);
		}
	}

	public String getMailMastCert() {
		return settings.getString("Mail","MastCrt","");
	}
	public void setMailMastCert(String mastCert) {
		if (mastCert != null) {
			settings.setString("Mail","MastCrt",mastCert);
		}
	}

	public String getCcMastUser() {
		return settings.getString("CC","MastUsr","");
	}
	public void setCcMastUser(String mastUser) {
		if (mastUser != null) {
			settings.setString("CC","MastUsr",mastUser);
		}
	}

	public String getCcMastPassword() {
		return settings.getString("CC","MastPwd","");
	}
	public void setCcMastPassword(String mastPassword) {
		if (mastPassword != null) {
			settings.setString("CC","MastPwd",mastPassword);
		}
	}

	/**
	 * Each entry's name, such as "home1", becomes the label and its value the key, so home status
	 * comes from the name. When isUnblocked is true, every account is instead labelled "guest<i>"
	 * with i its position, so none of them counts as home.
	 */
	public AccountList loadAccounts() {
		AccountList a = new AccountList();
		String[] acctSTR;
		int i;
		String user;
		boolean blocked;
		acctSTR = settings.getKeys("Accounts");
		blocked = this.isUnblocked();
		for (i = 0; i < acctSTR.length; i++) {
			user = this.settings.getString("Accounts",acctSTR[i],"");
			if (blocked) {
				a.add(user,"guest"+i);
			}
			else {
				a.add(user,acctSTR[i]);
			}

		}
		a.sort();
		return a;
	}

	/**
	 * Home accounts, and accounts without a sign-on entry, use the main FTP user; otherwise
	 * element 0 of the stored array is used, falling back when the array is empty. The password
	 * reads element 1 and the show flag reads element 2 in the same way.
	 */
	public String getSignOnUser(Account acct) {
		String[] STR;
		if ((this.settings.getString("FTP SignOn",acct.getKeyPrefix(),null) == null) |
			acct.isHome()) {
			return getFtpUser();
		}
		STR = this.settings.getStringArray("FTP SignOn",acct.getKeyPrefix());
		if (STR.length < 1) {
			return getFtpUser();
		}
		return STR[0];
	}

	public String getSignOnPassword(Account acct) {
		String[] STR;
		if ((this.settings.getString("FTP SignOn",acct.getKeyPrefix(),null) == null) |
			acct.isHome()) {
			return getFtpPassword();
		}
		STR = this.settings.getStringArray("FTP SignOn",acct.getKeyPrefix());
		if (STR.length < 2) {
			return getFtpPassword();
		}
		return STR[1];
	}

	public boolean isSignOnShown(Account acct) {
		String[] STR;
		if ((this.settings.getString("FTP SignOn",acct.getKeyPrefix(),null) == null) |
			acct.isHome()) {
			return isAutoFillPassword();
		}
		STR = this.settings.getStringArray("FTP SignOn",acct.getKeyPrefix());
		if (STR.length < 3) {
			return isAutoFillPassword();
		}
		return STR[2].equalsIgnoreCase("show");
	}

	/**
	 * Home accounts write to the FTP section; other accounts store [user, password, "show" or
	 * "hide"] under their key prefix, matching the indexes the getters read.
	 */
	public void setSignOn(Account acct, String user, String password, boolean show) {
		String[] str;
		if (acct.isHome()) {
			setFtpUser(user);
			setFtpPassword(password);
			setAutoFillPassword(show);
		}
		else {
			str = new String[3];
			str[0] = user;
			str[1] = password;
			str[2] = "hide";
			if (show) {
				str[2] = "show";
			}
			this.settings.setStringArray("FTP SignOn",acct.getKeyPrefix(),str);
		}
	}

	/**
	 * Drops each "FTP SignOn" entry whose name matches no account's key prefix, ignoring case; for
	 * example, a sign-on named "abc" survives only while some account key such as "abc.def" has
	 * the prefix "abc".
	 */
	private void pruneSignOns() {
		int i;
		String[] keys;
		String key;
		AccountList accts;
		accts = this.loadAccounts();
		keys = this.settings.getKeys("FTP SignOn");
		for (i = 0; i < keys.length; i++) {
			key = keys[i];
			if (accts.findByKey(key) == null) {
				this.settings.removeKey("FTP SignOn", key);
			}
		}
	}

	/**
	 * Only the entry named home1 is consulted.
	 */
	public Account getHomeAccount() {
		String user;
		user = this.settings.getString("Accounts","home1",null);
		if (user == null) {
			return null;
		}
		else {
			return new Account(user,"home1");
		}
	}

	public void saveAccounts(AccountList a) {
		int h = 0, g = 0, i;
		Account acct;
		// The section is rebuilt from scratch and renumbered in list order, so [home, guest,
		// guest] is saved as home1, guest1 and guest2. Because loadAccounts takes labels from
		// these names, an account's home status survives a reload.
		this.settings.removeSection("Accounts");
		for (i = 0; i < a.size(); i++) {
			acct = a.get(i);
			if (acct.isHome()) {
				this.settings.setString("Accounts", "home"+(++h), acct.getKey());
			}
			else {
				this.settings.setString("Accounts", "guest"+(++g), acct.getKey());
			}
		}
	}

	public String getAppPaddedVer() {
		return this.settings.getString("Version", "AppPaddedVer", "");
	}

	public void flush() {
		// Save failures are swallowed, so the caller gets no sign of them.
		try {
			this.settings.save();
		}
		catch (Exception e) {

		}
	}

}
