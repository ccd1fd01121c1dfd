/*
 * Converts AudioPacket objects to and from a binary layout for RecordQueue: timestamp, volume,
 * four format fields, a sample count, then that many shorts. write and read must keep this field
 * order in step, because read takes the fields back by position.
 */
package app.audio;

import app.util.RecordQueue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

public class AudioPacketSerializer extends RecordQueue
{
  public AudioPacketSerializer( int maxItems )
  {
    super( maxItems );
  }

  @Override
  public void write( DataOutputStream out, Object obj )
  {
    AudioPacket packet= (AudioPacket)obj;

    try
    {
      // write timestamp (long), average volume (double), and
      // audio format
      out.writeLong( packet.getTimestamp() );
      out.writeDouble( packet.getVolume() );

      AudioFormat fmt= packet.getFormat();
      // Only rate, sample size, channels and byte order are stored, and read rebuilds the format
      // as signed PCM.
      out.writeFloat( fmt.getSampleRate() );
      out.writeInt( fmt.getSampleSizeInBits() );
      out.writeInt( fmt.getChannels() );
      out.writeBoolean( fmt.isBigEndian() );

      // write the sample size and contents
      int size= packet.getSampleCount();
      // The count prefix tells read how many shorts follow, and only the first getSampleCount
      // entries of the buffer are written.
      out.writeInt( size );
      short[] samples= packet.getSamples();
      for( int i= 0; i < size; i++ )
      {
        out.writeShort( samples[ i ] );
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  @Override
  public Object read( DataInputStream in )
  {
    AudioPacket packet= null;

    try
    {
      // read timestamp and average volume
      long timestamp= in.readLong();
      double avgVolume= in.readDouble();
      float sampleRate= in.readFloat();
      int sampleSizeInBits= in.readInt();
      int channels= in.readInt();
      boolean bigEndian= in.readBoolean();

      AudioFormat fmt= new AudioFormat( sampleRate, sampleSizeInBits,
                                        channels, true, bigEndian );

      // construct the audio packet
      int sampleCount= in.readInt();
      if( sampleCount < 0 )
        throw new IOException( "Invalid sample count: " + sampleCount );

      // grow the buffer as samples actually arrive
      short[] samples= new short[ Math.min( sampleCount, 4096 ) ];
      for( int i= 0; i < sampleCount; i++ )
      {
        if( i == samples.length )
          samples= Arrays.copyOf( samples,
                     (int)Math.min( (long)sampleCount, 2L * samples.length ));
        samples[ i ]= in.readShort();
      }
      packet= new AudioPacket( sampleCount, fmt, timestamp, avgVolume );
      packet.setSamples( samples );
    }
    catch( Exception e )
    {
      // On any failure, including end of stream, the queue is closed and null is returned.
      close();
    }
    return packet;
  }
}
