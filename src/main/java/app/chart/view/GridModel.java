/*
 * Holds a chart description as an ordered list of text lines, each a tag followed by
 * space-separated tokens. readFrom fills it from a binary stream. The static token helpers pull
 * numbered fields out of a line, and Ruler parses the lines with them. The COVR line holds a cover
 * image path, which applyCover may rewrite to a path found on disk.
 */
package app.chart.view;

import app.util.FileUtil;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class GridModel extends Vector
{
  public final int nullIndex=0;
  public final int emptyCount=0;
  
  public GridModel   ()                                        {super();}
  public GridModel   (DataInputStream datain) throws IOException {readFrom(datain);}

  public void  clear             ()                            {removeAllElements();}
  /**
   * Returns the first match in list order, or null; later duplicates are never seen.
   */
  public String findStartingWith (String prefix)               {Iterator i=iterator(); while (i.hasNext()) {String line=(String)i.next(); if (line.startsWith(prefix)) return line;} return null;}
  public int    indexOfPrefix     (String prefix) {for (int i=0; i<size(); i++) if (((String)elementAt(i)).startsWith(prefix)) return i;                                                        return -1;}

  public void readFrom(DataInputStream datain) throws IOException
  {
    // Clearing first makes a second read replace the content rather than append to it.
    clear();
    datain.readInt(); // header value, ignored
    
    // The line count is a signed short, so a negative count skips the loop and leaves the model
    // empty.
    short total=datain.readShort();
    
    for (int i=0; i<total; i++)
    {
      // A single length byte limits each line to 255 characters.
      int          length=datain.readUnsignedByte();
      StringBuffer buffer=new StringBuffer(length);
      
      // Each byte is read unsigned before the cast, so bytes above 127 become Latin-1 chars.
      for (int j=0; j<length; j++) buffer.append((char)datain.readUnsignedByte());
      
      addElement(buffer.toString());
    }
  }

  public String getLine (int row) {return (String)elementAt(row);}
  
  public boolean hasCover ()
  {
    if (getCover()!=null) return true;
    return false;
  }
  
  /**
   * Replaces the first COVR line in place, appends one if none exists, or removes it for a null
   * cover; getCover reads only the first match.
   */
  private void setCover (String cover)
  {
    int    index=indexOfPrefix("COVR");
    String line="COVR "+cover;
    
    if (cover==null|cover=="")
    {
      if (index!=-1) removeElementAt(index);
    }
    else
    {
      if (index==-1) addElement(line);
        else         setElementAt(line, index);
    }
  }
        
  /**
   * The tag and its space are cut off, so "COVR a.png" yields "a.png".
   */
  public String getCover ()
  {
    String line=findStartingWith("COVR");
    
    return (line==null?null:stripCoverTag(line));  
  }
  
  // Returns 0 without cover, 1 if the cover exists as stored, 2 if it was relocated, -1 if not found.
  public int applyCover (String importDirectory, String gridFilePath)
  {
    // The directory holding the grid file is tried before the stored path, so a copy found there
    // wins even when the stored path still exists.
    String cover=getCover();
    
    if (cover==null) return 0;
    
    String file=FileUtil.getFileName(cover);
    
    if (gridFilePath!=null)
    {
      String gridDirectory=FileUtil.getDirectory(gridFilePath);
      String gridImage    =FileUtil.joinPath(gridDirectory, file);
      
      if (FileUtil.fileExists(gridImage)) {setCover(gridImage); return 2;}
    }
    
    if (FileUtil.fileExists(cover)) return 1;
    
    if (importDirectory!=null)
    {
      // The name is appended with no separator, so importDirectory must already end with one.
      String importImage=importDirectory+file;
      
      if (FileUtil.fileExists(importImage)) {setCover(importImage); return 2;}
    }
    
    return -1;
  }
        
  
  /**
   * Tokens count from 1 after the tag, and a space is appended so the last token ends at one. For
   * "GRID 10 20" with num 2, pass one gives start 5 and end 7, and pass two gives start 8 and end
   * 10, so the result is "20". Token 0, a missing token or an empty token gives "".
   */
  public static String getToken (String source, int num)
  {
    int    start=0;
    int    end  =0;
    String src  =source+' ';
    
    for (int i=0; i<num; i++)
    {
      start=src.indexOf(" ", start)+1;
      end  =src.indexOf(" ", start);
      if (end<0) return "";
    }
    
    if ((end<=0) | (start==end)) return "";
    return src.substring(start,end);
  }
  
  /**
   * An empty token throws NumberFormatException here and in getFloatToken, so a missing number is
   * never defaulted.
   */
  public static int      getIntToken   (String source, int num) {return Integer.parseInt(getToken(source,num));}
  public static float    getFloatToken (String source, int num) {return Float.valueOf(getToken(source,num));}
  /**
   * Reads red, green and blue as three consecutive tokens starting at num.
   */
  public static Color    getColorToken (String source, int num) {return new Color(getIntToken(source,num),getIntToken(source,num+1),getIntToken(source,num+2));} 
  public static String   stripCoverTag (String line)            {return (line==null?"":line.substring(5,line.length()));}
  
  public String toString ()
  {
    StringBuffer buffer=new StringBuffer();
    
    buffer.append("GridModel Dump\n");
    
    for (int i=0; i<size(); i++) buffer.append("  "+((String)elementAt(i))+'\n');
    
    buffer.append("Total lines: "+size()+'\n');
    
    return buffer.toString();
  }
}
