package app.settings;

/**
 * Opens an exercise work file in the exercise writer once its work order is written. The program
 * that loads the session plug-in hands it in with the session's ProgramState.
 */
public interface Launcher {

	/**
	 * Each argument goes to the implementation unchecked; this interface declares no checked
	 * exceptions.
	 */
	void launch(String destinationPath, String fileName, String launchParam);
}
