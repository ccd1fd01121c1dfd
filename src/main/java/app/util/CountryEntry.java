/*
 * One row of a CountryList, holding the text fields parsed from one line of the country file.
 * toString returns the name, so list widgets show it, and owner points back to the list that built
 * the row.
 */
package app.util;

/**
 * a country
 */
class CountryEntry
{
    // fields
    String name;
    String code;
    String dialCode;
    String extra;

    final CountryList owner;

    public CountryEntry(CountryList owner)
    {
        this.owner = owner;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public String getField(int index)
    {
        if (index == CountryList.COLUMN_NAME)
        {
            return code;
        }
        else if (index == CountryList.COLUMN_CODE)
        {
            return dialCode;
        }
        else if (index == CountryList.COLUMN_DIAL)
        {
            return extra;
        }
        return null;
    }
}
