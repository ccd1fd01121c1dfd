/*
 * Keeps named settings in one in-memory table, typed by the accessor pair used to store and read
 * them. Paths go under the group 'p' and every other value under 'c', each key being the group
 * character followed by the lowercased name, so a path and a value may share a name without
 * clashing and lookups ignore case. Typed getters cast what was stored, so a value must be read
 * with the getter that matches the setter that wrote it.
 */
package app.config;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

public class Preferences
{
    /**
     * Untyped map from group-prefixed key to stored object; storing a name again replaces its old
     * value.
     */
    Hashtable values = new Hashtable();

    public Preferences() {}

    private void store( char group, String name, Object value )
    {
        values.put( group+name.toLowerCase(), value );
    }

    private Object fetch( char group, String name )
    {
        return values.get( group+name.toLowerCase() );
    }

    public String getPath( String name, String suffixIfOverridden )
    {
        // A path that was never set yields null here.
        String path = (String)fetch( 'p', name );
        return  suffixIfOverridden==null ? path : path+suffixIfOverridden ;
    }
    public String getPath( String name )
    {
        return getPath( name, (String)null );
    }
    public void setPath( String name, String path )
    {
        store( 'p', name, path );
    }

    private Object getValue( String name )
    {
        return fetch( 'c', name );
    }
    private void setValue( String name, Object value )
    {
        store( 'c', name, value );
    }

    public String getString( String name )
    {
        return (String)getValue( name );
    }
    public void setString( String name, String value )
    {
        setValue( name, (Object)value );
    }

    /**
     * A name that was never set makes the unboxing throw NullPointerException, and one stored as
     * another type throws ClassCastException.
     */
    public short getShort( String name )
    {
        return ((Short)getValue( name )).shortValue();
    }
    public void setShort( String name, short value )
    {
        setValue( name, new Short(value) );
    }

    public int getInt( String name )
    {
        return ((Integer)getValue( name )).intValue();
    }

    public void setInt( String name, int value )
    {
        setValue( name, new Integer(value) );
    }

    public float getFloat( String name )
    {
        return ((Float)getValue( name )).floatValue();
    }

    public void setFloat( String name, float value )
    {
        setValue( name, new Float(value) );
    }

    public boolean getBoolean( String name )
    {
        return ((Boolean)getValue( name )).booleanValue();
    }

    public void setBoolean( String name, boolean value )
    {
        setValue( name, new Boolean(value) );
    }

    public void setFont( String name, Font font )
    {
        setValue( name, (Object)font );
    }

    public Color getColor( String name )
    {
        return (Color)getValue( name );
    }

    public void setColor( String name, Color color )
    {
        setValue( name, (Object)color );
    }
}
