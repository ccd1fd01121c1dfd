/*
 * Opens a URI with the platform handler. When WindowUtils.isMac() reported true at construction,
 * it calls com.apple.eio.FileManager.openURL through reflection with a lightly encoded string;
 * otherwise it runs rundll32 with url.dll's FileProtocolHandler.
 */
package app.launch;

import app.util.WindowUtils;

import java.awt.Frame;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a given URL in the default web browser. Supports Windows and Mac OS X.
 */
public class BrowserUriOpener {
	private boolean useMacHandler;

	public BrowserUriOpener(Frame frame) {
		useMacHandler = WindowUtils.isMac();
	}

    private void openWithRundll(URI uri) throws IOException
    {
    	Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", uri.toString()});
    }
    
    /**
     * Encodes only spaces and dollar signs, so "a b$c" becomes "a%20b%24c"; other characters,
     * including '%', pass through unchanged.
     */
    private static String encodeUrl(String url)
    {
    	StringBuffer buf = new StringBuffer();
    	for (int i=0; i < url.length(); i++)
    	{
    		char c = url.charAt(i);
    		if (c == ' ')
    		{
    			buf.append("%20");
    		}
    		else if (c == '$')
    		{
    			buf.append("%24");
    		}
    		else
    		{
    			buf.append(c);
    		}
    	}
    	System.out.println("URL String: " + buf.toString());
    	return buf.toString();
    }

    private void openWithAppleFileManager(URI uri) throws IOException
    {
		try {
            // The class is looked up by name, so it is needed only at run time; any failure to
            // look it up or call it becomes an IOException.
            Class cls = Class.forName("com.apple.eio.FileManager");
            Method meth = cls.getMethod("openURL", new Class[] {String.class});
            meth.invoke(null, new Object[] {encodeUrl(uri.toString())});
		} catch (Exception e) {
			throw new IOException("Could not open URI: " + uri + " - " + e);
		}
    }
    
    public void open(URI uri) throws IOException
    {
    	if (useMacHandler) {
        	openWithAppleFileManager(uri);
    	} else {
    		openWithRundll(uri);
    	}
    }
    
    public void open(String uri) throws IOException, URISyntaxException
    {
    	open(new URI(uri));
    }
    
    public static URI fileUri(String windowsPath, String justFileName) throws URISyntaxException
    {
    	String slashed = windowsPath.replace('\\', '/');
    	String fileUri = encodeUrl("file:///" + slashed + justFileName);
    	return new URI(fileUri);
    }
}
