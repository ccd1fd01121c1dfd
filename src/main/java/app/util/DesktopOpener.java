package app.util;

import java.io.IOException;

/**
 * <p>Provides static methods that open a file, either with its default
 * application or with a given application. On Macs, the native "open" command
 * is used.</p>
 */
public class DesktopOpener {

	/**
	 * Opens a file with its default application. Returns false if the file
	 * check fails or the command could not be run.
	 */
	public static boolean openFile(String args) {
		if (!FileUtil.fileExists(args)) return false;
		try {
			// On macOS, "open" receives the path as a separate argument. Elsewhere, the quoted
			// path itself is run as the command.
			if (WindowUtils.isMac()){
				Runtime.getRuntime().exec(new String[]{"open",args});
			}else{
				Runtime.getRuntime().exec("\"" + args + "\""); 
			}
			return true;
		} catch (IOException ex) {
            ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Opens a file using another application specified as a file path.
	 * Returns false if the file check fails or the command could not be run.
	 */
	public static boolean openFileWith(String args, String appPath) {
		// A null appPath is treated as none. A non-empty one gets a leading space so it can be
		// appended to the command line.
		if (appPath == null)
			appPath = "";
		if (appPath.length() > 0)
			appPath = ' ' + appPath;
		
		if (!FileUtil.fileExists(args)) return false;
		try {
			if (WindowUtils.isMac()){
				// On macOS, appPath is passed as its own argument, including the leading space
				// added above.
				Runtime.getRuntime().exec(new String[]{"open",args,appPath});
			}else{
				Runtime.getRuntime().exec(args + appPath); 
			}
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

}
