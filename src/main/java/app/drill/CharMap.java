/*
 * Maps single characters to string values read from a stream. Each entry holds a value and the
 * characters that map to it, and a table indexed by a character's low byte gives the entry for a
 * lookup. The table is rebuilt after every read, and a later entry listing the same character
 * wins.
 */
package app.drill;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class CharMap
{
	private final Vector entries = new Vector();
	private CharMapEntry charTable[] = new CharMapEntry[255];
	
	public CharMap () {}
	
	public CharMap (DataInputStream is)
		throws IOException
	{
		readEntries(is);
	}
	
	private CharMapEntry entryAt(int i)
	{
		return (CharMapEntry)entries.elementAt(i);
	}
	private void rebuildTable()
	{
		for(int i = 0;i < charTable.length;i++)
			charTable[i] = null;

		for(int i = 0;i < entries.size();i++)
		{
			CharMapEntry entry = entryAt(i);

			String chrs = entry.chars;
			if (chrs != null)
				for(int j = 0;j < chrs.length();j++)
				{
					int b = chrs.charAt(j) & 0xFF;
					if (b < charTable.length)
						charTable[b] = entry;
				}
		}
	}
	/**
	 * Returns null when there are no entries and "default" for an unmapped character. A low byte
	 * of 255 lies outside the 255-slot table, so it always gives "default".
	 */
	public String lookup(char ch)
	{
		if(entries.size() == 0)
			return null;
		int b = ch & 0xFF;
		if(b >= charTable.length)
			return "default";
		
		CharMapEntry entry = charTable[b];
		if(entry == null)
			return "default";
		return entry.value;
	}
	void readEntries(DataInputStream is)
		throws IOException
	{
		entries.clear();

		is.readInt();
		byte count = is.readByte();
		for(int i = 0;i < count;i++)
		{
			CharMapEntry entry = new CharMapEntry(this);
			byte len = is.readByte();
			StringBuffer out = new StringBuffer(Math.max(len, 0));
			for(int j = 0;j < len;j++)
				out.append((char)is.readUnsignedByte());
			entry.value = out.toString();
			
			len = is.readByte();
			out = new StringBuffer(Math.max(len, 0));
			for(int j = 0;j < len;j++)
				out.append((char)is.readUnsignedByte());
			entry.chars = out.toString();
			
			entries.add(entry);
		}
		rebuildTable();
	}
}
