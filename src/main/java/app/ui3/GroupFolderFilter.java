/*
 * Decides which entries under a scripts root count as script groups. It accepts only directories,
 * and excludes "shared files" and "scripts" in any letter case.
 */
package app.ui3;

import java.io.File;
import java.io.FilenameFilter;

class GroupFolderFilter implements FilenameFilter {
	ScriptGroupPanel owner;
	GroupFolderFilter(ScriptGroupPanel owner) {
		this.owner = owner;
	}
	public boolean accept(File parentFolder, String candidate) {
		if (candidate.equalsIgnoreCase("shared files"))
			return false;
		if (candidate.equalsIgnoreCase("scripts"))
			return false;
		File folder = new File(parentFolder, candidate);
		return folder.isDirectory();
	}
}
