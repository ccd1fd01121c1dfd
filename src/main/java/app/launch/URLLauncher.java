package app.launch;

import app.core.Messages;
import app.util.WindowUtils;

import com.apple.mrj.MRJFileUtils;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Makes open platform-specific actions to invoke the default browser.
 *
 */
public class URLLauncher
{
    private Frame parent;
    private boolean isMac;

    /** 
     * Creates the URLLauncher, which is capable of launching default web
     * browsers on Windows and Mac.
     * @param parent the parent frame
     */
    public URLLauncher(Frame parent)
    {
        this.parent = parent;
        // Every platform but Windows takes the Mac path (the platform test of app.util.WindowUtils).
        isMac = WindowUtils.isMac();
    }
    
    /**
     * Launches the default web browser to open the given URL.
     * @param url the URL to open
     */
    public void open(URL url)
    {
        open(url.toString());
    }
    
    /**
     * Launches the default web browser to open the given URL.
     * @param url the URL to open
     */    
    public void open(String url)
    {
        // Only a thrown IOException clears this; a command that starts but fails to open the page
        // still counts as success.
        boolean success = true; // True if we think the call succeeded
        
        // if on Macintosh, the Mac MRJFileUtils will be used to launch the
        // default web browser 
        
        if (isMac)
        {
            try
            {
                // On the Mac path a failure is printed to stdout and then reported to the user by
                // the dialog below.
                MRJFileUtils.openURL(url);
            }
            catch (IOException ex)
            {
                System.out.println(ex);
                success = false;
            }        
        }
        else
        {            
            try 
            {
                // otherwise we will use the command line start command to launch the
                // default web browser 
                Runtime.getRuntime().exec(new String[] {"start", url});
            }
            catch (IOException e1)
            {           
                // Start command did not execute
                success = false;
            }
            
            // Try the alternate URL protocol handler
            if (!success)
            {
                // Reset before the second attempt, so the dialog only appears when both commands
                // fail to launch.
                success = true;
                try  
                {
                    Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
                }   
                catch (IOException e2) 
                {
                    // Start command did not execute
                    success = false;
                }
            }    
        }
        
        // if, for some reason the browser didn't actually get launched, we'll
        // display a message box explaining that there was a problem
        // automatically launching the browser
        
        if (!success)
        {
            // Shown once, after every attempt has failed, parented on the frame given to the
            // constructor.
            JOptionPane.showMessageDialog(parent, Messages.getString("URLLauncher.4")); //$NON-NLS-1$
        }
    }
}
