/*
 * Stores Record objects as text lines, one byte per character: value, min, max, channel, count,
 * timestamp and level, separated by tabs and ended by CR LF. read parses the same fields in the
 * same order, so the two methods must change together.
 */
package app.audio;

import app.util.RecordQueue;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RecordSerializer extends RecordQueue
{
  public RecordSerializer( int size )
  {
    super( size );
  }

  // 
  // writes the text equivalent of the field to a stream
  //
  @Override
  public void write( DataOutputStream out, Object obj )
  {
    Record r= (Record)obj;
    // For value 1.5, min 0.0, max 2.0, channel 1, count 3, timestamp 100 and level 0.5, this
    // builds the texts 1.5, 0.0, 2.0, 1, 3, 100 and 0.5 joined by tabs and ended by CR LF.
    String packet= Double.toString( r.getValue() )
                 + '\t' + Double.toString( r.getMin() )
                 + '\t' + Double.toString( r.getMax() )
                 + '\t' + Integer.toString( r.getChannel() )
                 + '\t' + Integer.toString( r.getCount() )
                 + '\t' + Long.toString( r.getTimestamp() )
                 + '\t' + Double.toString( r.getLevel() )
                 + '\r' + '\n';
    
    try
    {
      int len= packet.length();
      // writeByte keeps only the low eight bits of each char, and the numeric text here is ASCII.
      for( int i= 0; i < len; i++ )
        out.writeByte( packet.charAt( i ));
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  @Override
  public Object read( DataInputStream in )
  {

    Record r= null;
    try 
    {
      char c;
      StringBuffer strBuf;

      // read the 1st datum, the current value
      strBuf= new StringBuffer();
      // Each field is read byte by byte up to its tab, which is consumed and not stored.
      while( (c= (char)in.readUnsignedByte()) != '\t' )
      {
        strBuf.append( c );
      }
      double value= (new Double( strBuf.toString() )).doubleValue();
  
      // read the minimum value
      strBuf= new StringBuffer();
      while( (c= (char)in.readUnsignedByte()) != '\t' )
      {
        strBuf.append( c );
      }
      double min= (new Double( strBuf.toString() )).doubleValue();
  
      // read the maximum value
      strBuf= new StringBuffer();
      while( (c= (char)in.readUnsignedByte()) != '\t' )
      {
        strBuf.append( c );
      }
      double max= (new Double( strBuf.toString() )).doubleValue();
  
      // read the channel
      strBuf= new StringBuffer();
      while( (c= (char)in.readUnsignedByte()) != '\t' )
      {
        strBuf.append( c );
      }
      int channel= (new Integer( strBuf.toString() )).intValue();
  
      // read the count
      strBuf= new StringBuffer();
      while( (c= (char)in.readUnsignedByte()) != '\t' )
      {
        strBuf.append( c );
      }
      int count= (new Integer( strBuf.toString() )).intValue();
  
      // read the timestamp.
      strBuf= new StringBuffer();
      while( (c= (char)in.readUnsignedByte()) != '\t' )
      {
        strBuf.append( c );
      }
      long timestamp= (new Long( strBuf.toString() )).longValue();
  
      // read the level
      strBuf= new StringBuffer();
      // The last field ends at CR instead of a tab, and the LF after it is read and dropped so
      // that the next read starts at a fresh line.
      while( (c= (char)in.readUnsignedByte()) != '\r' )
      {
        strBuf.append( c );
      }
      double level= (new Double( strBuf.toString() )).doubleValue();
  
      // read the trailing LF
      in.readUnsignedByte();  
  
      // construct the record
      r= new Record( value, channel, timestamp, level, count );
      // setRange takes max before min.
      r.setRange( max, min );
    }
    catch( Exception e )
    {
      // A number that fails to parse or an early end of stream closes the queue and makes read
      // return null.
      close();
    }
    return r;
  }
}
