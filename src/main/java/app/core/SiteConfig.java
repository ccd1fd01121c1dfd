/*
 * Loads a named site configuration through ConfigReader into public fields, turning '|' in path
 * values into the configured FTP path separator. Host names, user names, passwords and payment
 * gateway values are held in private fields only in encoded form and are decoded on each getter
 * call. The two file maps turn a local file's extension into a download or upload path.
 */
package app.core;

import app.util.ConfigReader;
import app.util.CredentialCodec;
import app.util.FileUtil;
import app.util.ParameterSource;

import java.io.IOException;

public class SiteConfig {

	public String localFtpDir;
	public String remoteRootDir;
	public String[] downloadedFileMap;
	public String[] uploadableFileMap;
	public String localDataFilesDefault;
	public String[] fileTypeNameMap;
	public String virtualHostName;
	public String shortFileTypeDesc;
	public boolean guestAccountAccess;
	public boolean showOfflineFiles;
	public char ftpPathSeparator;
	public boolean downloadsLockable;
	public boolean useVirtualHost;
	public String systemPrefsFileName;
	public String accountPrefsFileName;
	public String headquartersRootDir;
	public String messagesFileName;

	private String ftpHostName;
	private String ftpUserName;
	private String ftpPassword;
	private String altFtpUserName;
	private String altFtpPassword;
	private String ccMerchantLogin;
	private String ccMerchantPassword;
	private String ccGatewayUrl;
	private String mailPassword;
	
	public SiteConfig(String name, ParameterSource parameters) throws IOException {
		super();
		ConfigReader cr;
		
		cr = new ConfigReader(name,parameters);
		// Must come first because every later '|' replacement uses it. It is the first character
		// of the value, so an empty value throws StringIndexOutOfBoundsException.
		this.ftpPathSeparator = cr.getString("FTP Path Separator").charAt(0);
		this.localFtpDir = cr.getString("Local FTP Dir").replace('|',ftpPathSeparator);
		this.remoteRootDir = cr.getString("Remote Root Dir").replace('|',ftpPathSeparator);
		this.localDataFilesDefault = cr.getString("Local Data Files Default").replace('|',ftpPathSeparator);
		this.downloadedFileMap = cr.getStringList("Downloaded File Map");
		this.uploadableFileMap = cr.getStringList("Uploadable File Map");
		this.fileTypeNameMap = cr.getStringList("File Type Name Map");
		this.virtualHostName = cr.getString("FTP Virtual Host Name");
		this.shortFileTypeDesc = cr.getString("Short File Type Desc");
		this.guestAccountAccess = cr.getBoolean("Guest Account Access");
		this.useVirtualHost = cr.getBoolean("Use Virtual Host");
		this.showOfflineFiles = cr.getBoolean("Show Offline Files");
		this.downloadsLockable = cr.getBoolean("Downloads Lockable");
		this.accountPrefsFileName = cr.getString("Account Prefs File Name");
		this.systemPrefsFileName = cr.getString("System Prefs File Name");
		this.headquartersRootDir = cr.getString("Headquarters Root Dir").replace('|',ftpPathSeparator);
		this.messagesFileName = cr.getString("Messages File Name");
		
		// Stored encoded; the matching getters decode on each call.
		this.ftpHostName = encode(cr.getString("FTP Host Name"));
		this.ftpUserName = encode(cr.getString("FTP User Name"));
		this.ftpPassword = encode(cr.getString("FTP Password"));
		this.altFtpUserName = encode(cr.getString("Alt FTP User Name"));
		this.altFtpPassword = encode(cr.getString("Alt FTP Password"));
		this.mailPassword = encode(cr.getString("Mail Password"));
		
		int i;
		// Map entries receive the same separator replacement as the single path values.
		for (i = 0; i < downloadedFileMap.length; i++) {
			this.downloadedFileMap[i] = this.downloadedFileMap[i].replace('|',ftpPathSeparator);
		}
		for (i = 0; i < uploadableFileMap.length; i++) {
			this.uploadableFileMap[i] = this.uploadableFileMap[i].replace('|',ftpPathSeparator);
		}
		
		ccMerchantLogin = encode(cr.getString("CC Merchant LogIn"));
		ccMerchantPassword = encode(cr.getString("CC Merchant Password"));
		ccGatewayUrl = encode(cr.getString("CC Gateway URL").replace('|',ftpPathSeparator));

	}
	
	/**
	 * The first entry starting with "<extension>:" wins, compared without case, and the whole
	 * entry is lowercased, so the path comes back lowercased too. With separator '/', the entry
	 * "CSV:In|Data.csv" is stored as "CSV:In/Data.csv" and yields "in/data.csv"; a localDir of
	 * "/x/" gives "/x/in/data.csv", because localDir is prepended with no separator added. Returns
	 * null when no entry matches.
	 */
	public String getDownloadedFile(String localDir, String lcl) {
		String ext, s, p;
		int i;
		// map entries have the form <key>:<path>
		ext = FileUtil.getExtension(lcl).toLowerCase() + ":";
		for (i = 0; i < downloadedFileMap.length; i++) {
			s = downloadedFileMap[i].toLowerCase();
			if (s.startsWith(ext)) {
				p = s.substring(s.indexOf(':')+1);
				if (localDir == null) {
					return p;
				}
				else {
					return localDir + p;
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses the same lookup, but an unmatched extension falls back to localDataFilesDefault, which
	 * keeps its case.
	 */
	public String getUploadableFile(String localDir, String lcl) {
		String ext, s, p;
		int i;
		// map entries have the form <key>:<path>
		ext = FileUtil.getExtension(lcl).toLowerCase() + ":";
		for (i = 0; i < uploadableFileMap.length; i++) {
			s = uploadableFileMap[i].toLowerCase();
			if (s.startsWith(ext)) {
				p = s.substring(s.indexOf(':')+1);
				if (localDir == null) {
					return p;
				}
				else {
					return localDir + p;
				}
			}
		}
		// unmatched files go to the default location
		if (localDir == null) {
			return localDataFilesDefault;
		}
		else {
			return localDir + localDataFilesDefault;
		}
	}

	/**
	 * Each character is cast to a byte and written as its base-36 value padded to two digits;
	 * codes 0–127 fit in two digits, so 'A' (65) becomes "1t" because 1×36+29 = 65.
	 */
	private String encode(String in) {
		StringBuffer in_buf, out_buf;
		int i;
		String s;
		
		in_buf = new StringBuffer(in);
		out_buf = new StringBuffer();
		for (i = 0; i < in_buf.length(); i++) {
			s = Integer.toString((byte)in_buf.charAt(i),36);
			if (s.length() == 1) {
				s = "0" + s;
			}
			out_buf.append(s);
		}
		
		return out_buf.toString();
	}
	
	/**
	 * Reverses encode two characters at a time; a trailing odd character is ignored.
	 */
	private String decode(String in) {
		StringBuffer out = new StringBuffer();
		int i, j;
		String s;
		char c;
		
		j = in.length()/2;
		for (i = 0; i < j; i++) {
			s = in.substring(i*2,i*2+2);
			c = (char)Integer.parseInt(s,36);
			out.append(c);
		}
		
		return out.toString();
	}

	public String getFtpHostName() {
		return decode(this.ftpHostName);
	}

	public String getFtpUserName() {
		return decode(this.ftpUserName);
	}
	
	public String getFtpPassword() {
		return decode(this.ftpPassword);
	}

	public String getAltFtpUserName() {
		return decode(this.altFtpUserName);
	}
	
	public String getAltFtpPassword() {
		return decode(this.altFtpPassword);
	}	
	
	public String getMailPassword() {
		return decode(this.mailPassword);
	}

	public String getCcMerchantLogin() {
		return decode(this.ccMerchantLogin);
	}
	
	public String getCcMerchantPassword() {
		return decode(this.ccMerchantPassword);
	}
	
	public String getCcGatewayUrl() {
		return decode(this.ccGatewayUrl);
	}
	
	/**
	 * Writes the configuration under fromPrefix to toPath through ConfigReader.save with a
	 * CredentialCodec; failures are printed and not rethrown.
	 */
	public static void writeTo(String toPath, String fromPrefix) {
		ConfigReader asReader;
		CredentialCodec codec;

		codec = new CredentialCodec();
		try {
			asReader = new ConfigReader(toPath);
			asReader.save(fromPrefix,codec);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
