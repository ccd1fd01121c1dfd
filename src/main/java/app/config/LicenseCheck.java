/*
 * Derives a three-letter check code from the Licensing section of an IniFile and compares it with
 * the stored Key. Each field, or its default when absent, is reduced to a position-weighted
 * character sum. The sums are added, and the total is turned into three letters by scaling it
 * three ways and taking each result mod 26.
 */
package app.config;

import app.util.IniFile;

public class LicenseCheck
{

	/**
	 * Each char is narrowed to a byte and weighted by its 1-based position, so "AB" gives 65*1 +
	 * 66*2 = 197.
	 */
	public static int hashString(String s) 
	{
		int iTotal = 0;
		
		for (int i = 0; i < s.length(); i++) 
		{
			byte b = (byte)(s.charAt(i));
		    iTotal = iTotal + b * (i + 1); 
		}
        
		return iTotal;
	}

	public static String buildLicenseCode(IniFile regFile)
	{
		int iTotal = 0;
		String s;
		
		s = regFile.getString("Licensing", "Name", "untitled"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "SN", "xxxxx"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "SNPrefix", "xxxx"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "Encryptor", "0"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "Restrictions", "xxxxxxxx"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "Security", "xxxxxxxx"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "InstallDate", "date"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "DDate", "date"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "ComputerID", "xxx"); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "BlockDate", ""); 
		iTotal = iTotal + hashString(s);
		s = regFile.getString("Licensing", "MADDR", ""); 
		iTotal = iTotal + hashString(s);
		
		char c1;
		char c2;
		char c3;
		
		// Each letter is the rounded, scaled total mod 26 added to 65, the code of 'A'.
		c1 = (char) (new Long((Math.round(iTotal * 1.2) % 26) + (long)(65))).byteValue(); 
		c2 = (char) (new Long((Math.round(iTotal * 1.4) % 26) + (long)(65))).byteValue(); 
		c3 = (char) (new Long((Math.round(iTotal * 1.8) % 26) + (long)(65))).byteValue(); 
		
		return "" + c1 + c2 + c3;
	}

	
	/**
	 * The key must equal the freshly computed code exactly.
	 */
	public static boolean isLicenseValid(IniFile regFile)
	{
		// s contains the 3 character key
		String s = regFile.getString("Licensing", "Key", "...");
		
		return (s.equals(buildLicenseCode(regFile)));
	}

}
