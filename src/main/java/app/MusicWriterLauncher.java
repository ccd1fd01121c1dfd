package app;

import java.io.File;
import java.net.URL;
import java.util.Vector;

import ipas.AppConstants;
import app.util.ControlEvent;
import app.util.DesktopOpener;
import app.util.DownloadListener;
import app.util.FileUtil;
import app.util.IniFile;
import app.util.WindowUtils;
import app.util.ZipExtractor;

public class MusicWriterLauncher
{

	//***********************
	// Class Variables
	//***********************

	/**
	* Name of the Music Writer Touch program as it appears on the file
	* system on Windows (windowsExeName) and on the Mac (macAppName).
	*/
	public static String	windowsExeName = "Music Writer Touch.exe";
	public static String	macAppName = "Music Writer Touch.app";

	//***********************
	// Reference Variables
	//***********************

	PlaybackController	app;

	//***********************
	// Local Variables
	//***********************

	/** Show details about what this class is doing? */
	private boolean								traceEnabled = false;

	/** List of installations */
	private Vector installations = new Vector();

	/** Flag to true when we have a download underway */
	boolean downloading = false;

	/** Details about the exercise we have downloaded */
	private String destinationPath;
	private String fileName;
    private String clientApp = AppConstants.CLIENT_APP;
	private String templatePath;
    private String launchParam;

	//***********************
	// Constructor
	//***********************

	/**
	 *	Construct the launcher and read its trace setting.
	 *
 	 *	@param	controller	PlaybackController (our parent object)
	 */
	public MusicWriterLauncher( PlaybackController controller )
	{
		app = controller;

		traceEnabled = app.getSettings().isTestingEnabled( "TraceMWTContact" );


	}

    private LicenseEntry getInstallation( int i ) { return (LicenseEntry) installations.elementAt( i ); }

	//***********************
	// Private members
	//***********************

	/**
	 *	A tiny helper method that prints trace output to the
	 *	console if trace is turned on.  It saves a little
	 *	effort if one is experiencing a problem and just needs
	 *	to turn on trace flags to see everything going on.
	 */
	private void logDebug( String s )
	{
		if ( traceEnabled )
		{
			System.out.println( s );
		}
	}

	void saveInstaller( ControlEvent e )
	{
		// copy the downloaded installer into the Installers folder.
		String src = e.getSecondaryUrl().getPath();
		String dest = app.getGraphWindow().getDownloadUrl( false );

		String destPath = app.getGraphWindow().getDirectories().getBasePath() + "Installers/";
		(new File( destPath )).mkdirs();
		FileUtil.copyFile( src, destPath + dest );

		app.getDataCache().hideDialog();
		app.getDataCache().showQuestionDialog(
			"Acme Music Writer Touch Installation",
			"The \"Acme Music Writer Installer\" is now downloaded and ready to use."

			+ "\n\nTo install:"
				+ "\n\n    1) Click below on \"Open Installer Folder\""
				+ "\n    2) When the installer folder opens, double-click on the installer named:"
				+ "\n           " + dest
				,

			"  Open Installer Folder  ",
			null,
			"  Cancel  ",
			new InstallerOpenListener( this )
			);

		return;
	}

    private void offerDownload()
    {
		app.getDataCache().showQuestionDialog( "Acme Music Writer Touch",
			"There is no \"Acme Music Writer Touch\" program found on this computer."
			+ "\n\nYou will need to install the program before you can use this feature.",
			"  Download Acme Music Writer Touch Installer  ",
			null,
			"  Cancel  ",
			new ConfirmActionListener( this )
			);
    }

    private boolean launchInstalled()
    {
		app.getDataCache().showDialogOfKind( "Starting Music Writer Touch",
        "One moment....." + "\n\nStarting \"Acme Music Writer Touch(tm)\".", 20000, null );

        // Only the single installation found is checked for validity; this method does not start
        // the program itself.
        if ( !(getInstallation( 0 ).isValid()) ) {
            app.getDataCache().showDefaultDialog( "Problem Starting Music Writer Touch",
                "Unable to run the \"Acme Music Writer Touch\" that is installed at ("
                + getInstallation( 0 ).getKey() + ").", null );
                return false;
        }
        return true;
    }

    private boolean launchByConfigPath()
    {
        String dir = app.getSettings().getPreferenceString( "MWTAppPath", null );
        String appName = app.getSettings().getPreferenceString( "MWTAppName", null );

        // Both settings are needed; if either is missing the user is asked to choose instead.
        if ( (dir == null) | (appName == null) ) return false;

		app.getDataCache().showDialogOfKind( "Starting Music Writer Touch",
        "One moment....." + "\n\nStarting \"Acme Music Writer Touch(tm)\".", 20000, null );

        boolean result = DesktopOpener.openFile( dir + appName );
        if ( !result ) {
            app.getDataCache().showDefaultDialog( "Problem Starting Music Writer Touch",
                "Unable to run the \"Acme Music Writer Touch\" that is installed at ("
                + dir + ").", null );
        }
        return result;
    }

    private void askWhichProgram()
    {
		app.getDataCache().showSimpleDialog( "Pick a Music Writer",
			"There are more than one Music Writer Touch programs installed on your computer."
			+ "\n\nYou will need to choose which program you want to use." );

        app.getPeakMonitor().notifyText( "PickMWT" );
    }

    private String getWorkFolder()
    {
        return app.getPathResolver().getMwtTempDir();
    }

    // Collect every folder under the install root that holds the Music Writer program
    private void scanInstallations()
    {
        // The list is rebuilt on every launch, so installs added or removed since the last scan
        // are found.
        installations.removeAllElements();
        String installPath = app.getPathResolver().getProgramRoot();
        String[] installers = FileUtil.listFileNames( installPath );
        String mwtProgram = getAppFileName();

        for( int i = 0; i < installers.length; i++ ) {
            // Each entry under the install root is treated as a folder and counted only if it
            // holds the program file for this platform.
            String installDir = new StringBuilder(String.valueOf(installPath)).append(installers[ i ]).append( "/" ).toString();
            if (FileUtil.fileExists( installDir + mwtProgram)) {
                installations.add( new LicenseEntry( this, installDir ) );
            }
        }
    }

    // Unzip the template exercise into the local work folder,
    // write a new work order there, then launch Music Writer
    final void unpackAndLaunch()
    {
        String workFolder = getWorkFolder();
        (new File( workFolder )).mkdirs();

        try {
            new ZipExtractor().extract(templatePath, workFolder);
        } catch( Exception e ) {
            app.getDataCache().showSimpleDialog( "Problem unpacking...",
                "There was a problem unzipping the Music Writer exercise.\n\n" + e.getMessage() );
            e.printStackTrace();
            return;
        }

        // The work order is written only after a successful unzip; a failed unzip returns before
        // any file is written.
        IniFile i = new IniFile( new StringBuilder(String.valueOf(workFolder)).append("workOrder.ini").toString() );
        i.setString( "General", "ClientApp", clientApp );
        i.setString( "Document", "TemplateFile", FileUtil.getFileName(FileUtil.stripExtension( templatePath )) );
        i.setString( "Document", "DestinationPath", destinationPath );
        i.setString( "Document", "FileName", fileName );
        i.flush();

        if ( launchMusicWriter() ) {
            app.getGraphWindow().getLauncher().launch( destinationPath, fileName, launchParam );
            logDebug("Launching Music Writer with work order at: " + workFolder);
        }
    }

    // Copy the existing work into the local work folder,
    // write a new work order there, then launch Music Writer
    final void copyAndLaunch()
    {
        String workFolder = getWorkFolder();
        (new File( workFolder )).mkdirs();

       	// The existing work file is copied into the work folder, and the same name serves as both
       	// the template and the target.
       	FileUtil.copyFile( new StringBuilder(String.valueOf(destinationPath)).append(fileName).toString(), workFolder );

        IniFile i = new IniFile( new StringBuilder(String.valueOf(workFolder)).append("workOrder.ini").toString() );
        i.setString( "General", "ClientApp", clientApp );
        i.setString( "Document", "TemplateFile", fileName );
        i.setString( "Document", "DestinationPath", destinationPath );
        i.setString( "Document", "FileName", fileName );
        i.flush();

        if ( launchMusicWriter() ) {
            app.getGraphWindow().getLauncher().launch( destinationPath, fileName, launchParam );
            logDebug("Launching Music Writer with work order at: " + workFolder);
        }
    }

	//***********************
	// Public access methods
	//***********************

	/**
	 *	Opens an exercise.  If work on it already exists, the user is
	 *	asked whether to open it or start over; otherwise the template
	 *	is unpacked.
	 *
	 *	@param	a_templatePath	path of the zipped template exercise
	 *	@param	a_launchParam	parameter handed to the launcher
	 */
    public void openExercise( String a_templatePath, String a_launchParam )
	{
        templatePath = a_templatePath;
        launchParam = a_launchParam;

		// destinationPath and fileName come from downloadExercise(), so that call must come first;
		// otherwise the check tests the text "nullnull".
		if ( FileUtil.fileExists( destinationPath + fileName ) ) {
			app.getDataCache().showQuestionDialog( "Exercise already accessed...",
				"You have already worked on this exercise."
				+ "\n\nDo you want to open your existing work, or do you want to start over?",
				"Open My Existing Work",
				"Start Over",
				"Cancel",
                new YesNoActionListener( this ) );
		}
		else {
			unpackAndLaunch();
		}
	}


	/**
	 *	This method is a substitute for openExercise. <br><br>
     *  It converts its arguments and delegates to the other
	 *	openExercise.
	 *
	 *	@param	kxzUrl  	URL of the template exercise
	 *	@param	exerciseDir	URL converted to the launch parameter
	 */
	public void openExerciseUrl( URL kxzUrl, URL exerciseDir )
	{
		String templatePath = app.getSettingsFlags().toLocalPath(kxzUrl);
		String launchParam = app.getSettingsFlags().toLocalPath(exerciseDir);
		openExercise( templatePath, launchParam );
	}

	/**
	 *	Start Music Writer Touch.  With no installation a download is
	 *	offered; a single installation is started; with several, the
	 *	configured program is used or the user is asked to pick one.
	 *
	 *	@return	true if a single installation was started
	 */
	public boolean launchMusicWriter()
	{
        boolean result = false;

        scanInstallations();

        // No installation offers a download, and one installation is checked. With several, the
        // configured program is tried and the user is asked only if none is configured.
        if ( installations.size() == 0 ) {
            offerDownload();
        }
        // If there is exactly one player installed
        else if ( installations.size() == 1 ) {
            result = launchInstalled();
        }
        else {
            // Try the MWTAppPath and MWTAppName settings, otherwise ask the user
            if ( !launchByConfigPath() ) {
                askWhichProgram();
            }
        }

        // Returns true only when one installation was found and is valid, so only then does the
        // caller run the launcher.
        return result;

	}

	/**
	 *	Downloads an exercise from the specified url in the background;
     *  the download listener continues from there. <br><br>
     *	Without a url, Music Writer is just launched.
	 *
	 *	@param	url                 URL for the source of the exercise
	 *	@param	a_destinationPath   folder that holds the work file
	 *	@param	a_fileName          name of the work file
	 */
    public void downloadExercise( URL url, String a_destinationPath, String a_fileName)
    {
        // Without a url nothing is downloaded and the stored destination and file name stay
        // unchanged.
        if (url == null) {
            launchMusicWriter();
            return;
        }

        destinationPath = a_destinationPath;
        fileName = a_fileName;
        app.getSettingsFlags().setAsync( true ).download( exerciseDownloadListener, url );
    }

	/**
	 *	Downloads the Music Writer installer in the background. <br><br>
	 */
	public void downloadMusicWriter()
	{
		// check to see if we are downloading
		if ( downloading )
		{
			app.getDataCache().showDefaultDialog(
				"Downloading Acme Music Writer Touch",
				"You are already downloading \"Acme Music Writer Touch\"."
				+ "\n\nYou will be prompted when the download is complete.",
				null
				);

			return;
		}

		// Notify the user unless the installer is already downloaded.
		URL url = app.getGraphWindow().getDirectories().getDownloadUrl();

		// The "downloading" notice is skipped when the installer is already downloaded, but
		// download() is still called.
		if ( ! app.getSettingsFlags().isDownloaded( url ) )
        {
			String s1 = "One moment....."
				+ "\n\nDownloading \"Acme Music Writer Touch\"."
				+ "\n\nYou will be prompted when the download is complete.";

			app.getDataCache().showDefaultDialog( "Downloading Acme Music Writer Touch",
				s1, null );
		}
        app.getSettingsFlags().setAsync( true ).download( installerDownloadListener, url );
	}

    /**
     * Get MWT's application file name on Windows or the Mac.
     */
    public String getAppFileName()
    {
        String result = windowsExeName;

        if ( WindowUtils.isMac() ){
            result = macAppName;
        }

        return result;
    }
	//***********************
	// Overrideable members
	//***********************

    public void onDownloadDone() {}
    /**
     * These listeners are created as the object is built, so they receive this launcher before its
     * constructor body runs.
     */
    private DownloadListener exerciseDownloadListener = new MwtFileErrorHandler( this );
    private DownloadListener installerDownloadListener = new InstallerDownloadHandler( this );

}
