/*
 * Stores settings in a hashtable keyed by the upper-cased, trimmed key, so " volume" and "VOLUME"
 * name one entry. Numbers are stored as their string form and parsed back by the typed getters,
 * which return the caller's default when the value is missing or unparsable.
 */
package app;

import java.util.Hashtable;

public class CaseInsensitiveSettings {

    private Hashtable values = new Hashtable();
    /**
     * A null key throws NullPointerException here; only putString and getString guard against it.
     */
    private String normalizeKey(String key) {
        return key.toUpperCase().trim();
    }

    public void put(String key, Object value) {
        // Hashtable rejects null values, so a null value throws NullPointerException instead of
        // removing the entry.
        values.put(normalizeKey(key), value);
    }

    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        put(key, value);
    }

    public void putInt(String key, int value) {
        putString(key, (new Integer(value)).toString());
    }

    public void putFloat(String key, float value) {
        putString(key, (new Float(value)).toString());
    }

    public void putLong(String key, long value) {
        putString(key, (new Long(value)).toString());
    }

    public Object get(String key) {
        return values.get(normalizeKey(key));
    }

    public String getString(String key) {
        if (key == null) {
            return null;
        }
        Object obj = get(key);
        // Values stored through put must be Strings, or this cast throws ClassCastException.
        return obj == null ? null : (String) obj;
    }

    public int getInt(String key, int def) {
        try {
            String obj = getString(key);
            // For example "12" gives 12, while "1.5" or "abc" throws NumberFormatException and
            // returns def.
            return obj == null ? def : Integer.parseInt(obj);
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public float getFloat(String key, float def) {
        try {
            String obj = getString(key);
            return obj == null ? def : Float.parseFloat(obj);
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            String obj = getString(key);
            return obj == null ? def : Long.parseLong(obj);
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public void remove(String key) {
        values.remove(normalizeKey(key));
    }

    public boolean contains(String key) {
        return getString(key) != null; 
    }
}
