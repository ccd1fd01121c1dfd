/*
 * Accepts files in a directory listing that are not hidden and have the .3dj extension.
 */
package app.drill;

import app.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

class ObjectFileFilter implements FilenameFilter
{
	final TempPackage owner;

	ObjectFileFilter(TempPackage aOwner)
	{
		owner = aOwner;
	}
	public boolean accept(File dir, String name)
	{
		if(FileUtil.isHidden(name))
			return false;
		else
			return FileUtil.hasExtension(name,".3dj");
	}
}
