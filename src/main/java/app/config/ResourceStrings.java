/*
 * Looks up display strings by key in a resource bundle loaded once for the default locale,
 * re-decoding each value as UTF-8.
 */
package app.config;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceStrings
{
    private static ResourceBundle bundle =
            ResourceBundle.getBundle( "StringResource-Py3DToolkit", Locale.getDefault() );

    public static String lookup( String key )
    {
        try
        {
            String value = bundle.getString( key );

            // bundle text is read as ISO-8859-1; re-decode it as UTF-8
            try {
                return new String( value.getBytes("ISO-8859-1"), "UTF-8" );
            } catch( UnsupportedEncodingException ex ) {
                ex.printStackTrace();
                return bundle.getString( key );
            }
        }
        catch( MissingResourceException ex )
        {
            // A missing key comes back wrapped in exclamation marks, e.g. title gives !title!, so
            // it shows in the text instead of failing.
            return '!'+key+'!';
        }
    }
}
