/*
 * Looks up UI strings in one fixed resource bundle for the default locale and returns "!key!" when
 * a key is missing.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	static private ResourceBundle bundle =
		ResourceBundle.getBundle("StringResource-PyFTPLibrary",Locale.getDefault());

	static public String getString(String key) {
		String s;
		try  {
			s = bundle.getString(key);
			try {
				// Properties bundles are read as ISO-8859-1, so re-encoding to those bytes and
				// decoding them as UTF-8 recovers text that was stored as UTF-8.
				return new String(s.getBytes("ISO-8859-1"),"UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return bundle.getString(key);
			}
		}
		catch(MissingResourceException e) {
			return  '!'+key+'!';
		}
	}



}
