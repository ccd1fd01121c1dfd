/*
 * Accepts file names ending in .jpg, .gif or .png in any letter case, ignoring the directory
 * argument; PropImageList uses it both as the dialog filter and to recheck the chosen name.
 */
package app.drill;

import app.config.ResourceStrings;

import java.io.File;
import java.io.FilenameFilter;

class PropImageFilter implements FilenameFilter {
	
    final PropImageList owner;
	
	PropImageFilter(PropImageList owner) { this.owner = owner; }
		
	public boolean accept(File file, String name) { 
		if (name == null) return false;
		boolean accept = false;
		if (name.toLowerCase().endsWith(".jpg")) accept = true;
		if (name.toLowerCase().endsWith(".gif")) accept = true;
		if (name.toLowerCase().endsWith(".png")) accept = true;
		return accept;
	}
	
	public String getDescription() { 
		return ResourceStrings.lookup("drill.PropImageList.1");
	}	
	
}
