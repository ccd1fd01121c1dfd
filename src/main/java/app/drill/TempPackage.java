/*
 * Unpacks a zip package into a fresh temporary directory and reads its package.ini settings, if
 * present, through the inherited ini support. The constructor does the extraction. After that, the
 * object file, the file list and the file paths are all resolved inside that directory.
 */
package app.drill;

import app.util.FileUtil;
import app.util.IniFile;
import app.util.ZipExtractor;

import java.io.File;
import java.util.Vector;

// TempPackage is a package of files extracted from a zip file into a temporary
// directory.
public class TempPackage extends IniFile
{
	private String sourcePath;
	private String extractedDir;

	private TempPackage() {
	}
	public TempPackage(String zipPath, String tempDir)
	{
		setSourcePath(zipPath);
		extractedDir = extract(zipPath, tempDir);
	}
	private static String newTempName(Object source)
	{
		return Long.toString(System.currentTimeMillis(), 35) + ".pkg";
	}
	/**
	 * The directory name is tempDir followed directly by a time-based name, so tempDir must
	 * already end with a separator. Any failure becomes a single message and is rethrown
	 * unchecked.
	 */
	private String extract(String zipPath, String tempDir)
	{
		try {
			String extractDir = tempDir + newTempName(sourcePath) + File.separator;
			try {
				// Extract the zip file to the temporary directory.
				new File(extractDir).mkdirs();
				new ZipExtractor().extract(zipPath, extractDir);

				String ini = extractDir + "package.ini";
				if (FileUtil.fileExists(ini))
					open(ini);

				return extractDir;
			} catch(Exception e) {
				throw new Exception("Unable to open 3D Interactive Package.");
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	/**
	 * Returns the first non-hidden .3dj file in listing order, or null if the directory cannot be
	 * listed or holds none.
	 */
	private String firstFileIn(String dir)
	{
		String acceptFiles[] = new File(dir)
			.list(new ObjectFileFilter(this));

		if(acceptFiles == null)
		{
			return null;
		}

		if(acceptFiles.length == 0)
		{
			return null;
		}

		return acceptFiles[0];
	}
	public String getObjectPath()
	{
		return extractedDir + getFirstObjectFile();
	}
	public String getFirstObjectFile()
	{
		return firstFileIn(extractedDir);
	}
	public void setSourcePath(String aSourcePath)
	{
		sourcePath = aSourcePath;
	}
	public String[] listFiles()
	{
		return FileUtil.listFileNames(extractedDir);
	}
	public String[] listFilePaths()
	{
		String[] files = listFiles();
		Vector paths = new Vector();

		for(int i = 0;i < files.length; i++)
			paths.add(extractedDir + files[i]);

		String[] array = new String[paths.size()];
		paths.copyInto(array);
		return array;
	}
	/**
	 * Compares case-insensitively, so "a.3DZ" ends with ".3dz".
	 */
	public boolean sourceEndsWith(String suffix)
	{
		return sourcePath.toUpperCase().endsWith(suffix.toUpperCase());
	}
	public static boolean isPackageFile(String path)
	{
		return FileUtil.hasExtension(path,".3dz");
	}
	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
