package app;

import java.net.URL;
import java.util.Hashtable;

import ui.CustomTag;
import ui.HelpTag;
import app.launch.URLLauncher;
import app.util.FileUtil;

public class HelpTable
{
    private PlaybackController app;
    /**
     * Keys are lower-cased labels, so lookups ignore letter case.
     */
    private Hashtable linksByName = new Hashtable();
    private URL currentUrl = null;

    /** Print diagnostics while loading help links? */
    private boolean testMode = false;

    /**
     * A helper class used to assist in opening the proper help page
     * based on the button clicked.
     *
     * @param   an  The Application that owns this object
     */
	public HelpTable( PlaybackController an )
	{
        app = an;
        testMode = app.getSettings().isTestingEnabled( "HelpTableLinks" );
    }

    /**
     * Get the URL for the specified button.
     *
     * @param   buttonName  The button name to look up (as set in the app
     *                      tags table).
     *
     * @return  The URL of the help page associated with the button,
     *                      or null if none.
     */
    public URL lookupUrl(String buttonName)
    {
        // buttonName must not be null; it is lower-cased to match how keys are stored.
        URL result = (URL) linksByName.get(buttonName.toLowerCase());
        return result;
    }

    /**
     * Get the URL (as a string) for the specified button.
     *
     * @param   button  The button name to look up (as set in the app
     *                      tags table).
     *
     * @return  The URL of the help page associated with the button,
     *                      or null if none.
     */
    public String getUrlText(String button)
    {
        String result;

        URL url = lookupUrl(button);

        if (url != null)
            result = url.toExternalForm();
        else
            result = null;

        return result;
    }

    /**
     *  Show help for the specified object.
     */
    public boolean showHelp(String s)
    {
        boolean retVal = true;  // assume we'll find it

        // A lookup that misses clears the current URL, so openCurrentHelp() does nothing until a
        // later lookup succeeds.
        currentUrl = lookupUrl( s.toLowerCase() );
        if (currentUrl == null) {
            retVal = false;
            if ( testMode ) {
                app.getDataCache().showDefaultDialog( "Problem Setting Help", new StringBuilder("A \"help\" tag for [").append(s).append( "] was not found by the Helper.").toString(), null );
            }
            System.out.println( new StringBuilder("PROBLEM: A \"help\" tag for [").append(s).append( "] was not found by the Helper.").toString() );
        }
        else {
            if ( app.getSettings().isTestingEnabled( "TraceHelpers" ) ) {
                System.out.println( new StringBuilder("Setting help for [").append(s).append( "] to ").append(currentUrl).toString() );
            }
        }

        // The monitor's help flag always follows the result of the last lookup.
        app.getPeakMonitor().notifyHover( currentUrl != null );

        if ( currentUrl == null ) retVal = false;

        return retVal;
    }

    /**
      * Add a set of links on top of the current set.
      *
      * @param   links   An array of help tags.
      */
    public void loadLinks( CustomTag[] links )
    {
        // An empty array changes nothing; a null array throws.
        if ( links.length == 0 ) return;

        URL url = null;
        boolean failFlag = false;
        String key;

        if (testMode) {
            System.out.println("");
            System.out.println("[Testing] HelpTableLinks = true");
        }

        for ( int ix = 0; ix < links.length; ix++ ) {
            // Every element must be a HelpTag, or the cast throws.
            HelpTag link = (HelpTag) links[ ix ];
            url = app.getPathResolver().getGuideUrl( link.getText() );

            if ( testMode ) {
                try {
                    // check to see if the file is valid
                    FileUtil.verify( url );

                    // note if we are replacing
                    if ( linksByName.get( link.getLabel().toLowerCase() ) != null ) {
                        System.out.print("    Replaced ");
                    }
                    else {
                        System.out.print("    Added ");
                    }

                    // report
                    key = link.getLabel() + ":  ";
                    System.out.println( key + url.toExternalForm() );
                } catch ( Exception e ) {
                    failFlag = true;
                    System.out.println( "    Added " + link.getLabel() + " " + e.getMessage() );
                }
            }

            // The link is stored even when verification failed in test mode, and a later link with
            // the same label replaces an earlier one.
            linksByName.put( link.getLabel().toLowerCase(), url );
        }

        if ( testMode ) {
            String warningText;
            if ( failFlag ) {
                warningText = ("HelpTableLinks test: FAILED");
            }
            else {
                warningText = ("HelpTableLinks test: ALL PASSED");
            }
            System.out.println( warningText );
            System.out.println("");
        }
    }

    public void openCurrentHelp()
    {
        if ( currentUrl != null ) {
            new URLLauncher( null ).open( currentUrl );
        }
    }
}
