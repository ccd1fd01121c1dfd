package activity;

import java.io.File;
import java.io.FilenameFilter;

class SharedFilesFilter
  implements FilenameFilter
{
	final PickSeriesActivity owner;

	SharedFilesFilter(PickSeriesActivity value)
	{
		owner = value;
	}

/**
 * Tests if a specified file should be included in a file list.
 * @param dir  the directory in which the file was found.
 * @param name the name of the file.
 * @return <code>true</code> if and only if the name should be
 * included in the file list; <code>false</code> otherwise.
 */
public boolean accept(File dir, String name)
{
	// A folder named "shared files", in any letter case, is always excluded, whatever series it
	// holds.
	if (0 == name.compareToIgnoreCase("shared files"))
		return false;

	// Only directories can pass; plain files fall through to false, and a directory passes only
	// when the owner reports series for its path.
	File test = new File(dir, name);
	if (test.isDirectory())
	{
		// directories are included only if the owner accepts them
		return owner.hasSeriesForFilter(test.getPath());
	}
	return false;
}
}
