package app.util;

/**
 Utility for launching a web page in a browser.
 */
public class BrowserLauncher
{

    /**
    Opens the specified web page in a browser.
    @param url A web address (URL) of a web page
    @return true when the command was started, false on failure
     */
    public static boolean openUrl(String url)
    {
        // The OS name is matched as a lowercase substring, in this order, so a name containing
        // "windows" takes the first branch even if it also contains another word.
        StringBuffer cmd = new StringBuffer();
        try
        {
            // get operating system
            String os = System.getProperty("os.name");

            if (os.toLowerCase().indexOf("windows") > -1)
            {
                cmd.append("rundll32 url.dll,FileProtocolHandler ").append(url);
            }
            else if (os.toLowerCase().indexOf("mac") > -1)
            {
                cmd.append("open ").append(url + " &");
            }
            else if (os.toLowerCase().indexOf("linux") > -1)
            {
                cmd.append("mozilla ").append(url).append(" &");
            }
            else
            {
                cmd.append("netscape ").append(url).append(" &");
            }

            // Returns as soon as the process is started; it does not wait for the browser, so true
            // means started, not that the page is shown.
            Runtime.getRuntime().exec(cmd.toString());
        }
        catch (Exception x)
        {
            return false;
        }
        return true;
    }
}
