/*
 * Pairs a string value with the characters that map to it.
 */
package app.drill;

public class CharMapEntry
{
	String value,chars;

	final CharMap owner;

	public CharMapEntry(CharMap aOwner)
	{
		owner = aOwner;
	}
}
