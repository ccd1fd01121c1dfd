/*
 * Holds one performer's sign-in, email, products, recordings and recent product, and writes them
 * all to an INI file. addRecording registers a file with the recording list and saves when it was
 * accepted; save decides whether to write and turns write failures into false. Each write rebuilds
 * the Products and Recordings sections, marks four sections protected, creates the parent folders
 * and then saves.
 */
package app.settings;

import app.recordings.Recording;
import app.recordings.RecordingList;
import app.util.EmailSettings;
import app.util.FileUtil;
import app.util.IniFile;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class SettingsFile {

	private static int fileVersion = 1;

	private String filePath;

	private String firstName;
	private String lastName;
	private String password;

	private String emailAddress;
	private String emailPassword;
	private String teacherEmail;

	private EmailSettings emailService;

	private Vector products;
	private RecordingList recordings = new RecordingList();
	private String recentProduct;

	/**
	 * The user file of a performer, by name: the last word is the last name. It has no file.
	 */
	SettingsFile(String fullName) {
		// Example: "A B C" gives first name "A B" and last name "C"; a name with no space gives an
		// empty first name and the whole name as last name.
		int space = fullName.lastIndexOf(' ');
		this.firstName = fullName.substring(0, Math.max(space, 0));
		this.lastName = fullName.substring(space + 1);
	}

	private void writeFile() throws IOException {
		IniFile settingsFile = new IniFile(this.filePath);

		// Add the introductory comment:
		settingsFile.setString("What Is This File?", "Info",
				"This file contains important settings for " + this.getFullName() + ".  Don't delete it!!!");

		// Identify the file version
		settingsFile.setInt("General", "FileVersion", SettingsFile.fileVersion);

		// Write the rest of the file
		settingsFile.setString("SignIn", "FirstName", this.firstName);
		settingsFile.setString("SignIn", "LastName", this.lastName);
		settingsFile.setString("SignIn", "Password", this.password);

		settingsFile.setString("UserEmail", "Address", this.emailAddress);
		settingsFile.setString("UserEmail", "Password", this.emailPassword);

		settingsFile.setString("TeacherEmail", "Address", this.teacherEmail);

		// Without an email service the section gets the name none instead of the service's own
		// values.
		if (this.emailService == null) {
			settingsFile.setString("EmailService", "Name", "none");
		}
		else {
			this.emailService.save(settingsFile);
		}

		// Removing the section first keeps products dropped from the list out of the file.
		settingsFile.removeSection("Products");
		for (int p = 0; p < this.products.size(); p++) {
			this.getProduct(p).writeTo(settingsFile);
		}

		this.recordings.writeTo(settingsFile);

		settingsFile.setString("Recents", "Product", this.recentProduct);

		settingsFile.setProtected("SignIn", true);
		settingsFile.setProtected("UserEmail", true);
		settingsFile.setProtected("TeacherEmail", true);
		settingsFile.setProtected("Products", true);

		// We have to make sure the directory and any missing subfolders exist:
		String parentPath = new File(this.filePath).getParent();
		File directory = new File(parentPath);
		directory.mkdirs();

		settingsFile.save();
	}

	private Product getProduct(int i) { return (Product) this.products.elementAt(i); }

	public String getFullName() { return this.firstName + " " + this.lastName; }
	public String getSortName() { return this.lastName  + " " + this.firstName; }

	public void addRecording(String fullPath, String name, String folderName) {
		// The third argument is passed as the caption, so a non-null folderName also marks the
		// recording.
		Recording recording = this.recordings.findOrAddRecording(fullPath, name, folderName);
		// Saves only when the list accepted the file, and with clobber allowed, so nothing is
		// written unless the file already exists.
		if(recording != null) this.save(true);
	}

	public boolean save(boolean clobberAllowed) {
		boolean saved = true;
		try {
			// With clobberAllowed false the file is always written; with true it is written only
			// if it already exists, and otherwise save returns false.
			if ( ! clobberAllowed || FileUtil.fileExists(this.filePath)) {
				this.writeFile();
			}
			else saved = false;
		}
		catch (IOException ex) { saved = false; }
		return saved;
	}

}
