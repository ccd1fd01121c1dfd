package app.audio;

import javax.sound.sampled.AudioFormat;

public class AudioPacket
{
  private byte[] bytes;
  private short[] samples;
  private AudioFormat format;
  private long timestamp;
  private int sampleCount= 0;
  private int bytesPerSample;
  private double volume= 0.0;
  private int peak= 0;
  
  public AudioPacket( int arraySize, AudioFormat format, long timestamp, 
                      double averageVolume )
  {
    this.samples= new short[ arraySize ];
    this.timestamp= timestamp;
    this.volume= averageVolume;
    this.format= format;
    // Whole bytes per sample, e.g. 16-bit gives 2, 8-bit gives 1.
    bytesPerSample= format.getSampleSizeInBits() / 8;
  }

  public String toString()
  {
    return "AudioPacket: Time=" + timestamp + " Size=" + sampleCount;
  }

  /**
    * Sets the audio data for this packet.  The byte[] is the same format 
    * returned by an AudioInputStream.  Multi-byte samples are combined
    * big-endian into signed shorts, keeping only the first channel.
    * Samples beyond the capacity of the buffer are ignored.
    */
  public void setBytes( byte[] inBytes )
  {
    int i, j, len, sample;
    len= inBytes.length;

    // Keeps a private copy of the input so later changes by the caller do not alter getRawBytes.
    bytes= new byte[ len ];
    System.arraycopy( inBytes, 0, bytes, 0, bytes.length );

    // Caps the sample count at the buffer capacity; extra input is dropped.
    len= Math.min( len / (bytesPerSample * format.getChannels()), samples.length );
    if( bytesPerSample == 1 && format.getChannels() == 1 )
    {
      for( i= 0; i < len; i++ )
        samples[ i ]= inBytes[ i ];
    }
    else
    {
      int peak= 0;                   // new peak value
      j= 0;
      // Bytes to skip after the first channel's sample, e.g. stereo 16-bit skips 2 per frame.
      int bsamp= (format.getChannels() - 1) * bytesPerSample;
      for( i= 0; i < len; i++ )
      {
        // combine high and low byte
        sample= bytesPerSample == 1 ? inBytes[ j++ ]
                : (inBytes[ j++ ] << 8) | (inBytes[ j++ ] & 0xff);
        samples[ i ]= (short)sample;

        j+= bsamp;                     // skip extra channels
        // Peak is taken from signed values, so an all-negative packet leaves it at 0.
        peak= Math.max( sample, peak );
      }
      // An empty input keeps the previous peak.
      if( i > 0 )
        this.peak= peak;
    }
    sampleCount= len;
  }

  public void setSamples( short[] samples )
  {
    int len= Math.min( samples.length, this.samples.length );
    System.arraycopy( samples, 0, this.samples, 0, len );
    sampleCount= len;
  }

  /** 
    * Returns the samples of this packet as one byte each.
    */
  public byte[] toBytes()
  {
    int i, j;

    // Both branches yield one byte per sample; the wide case keeps only the high byte, shifted by
    // 128 to unsigned, e.g. -32768 becomes 0.
    if( bytesPerSample == 1 )
    {
      byte[] temp= new byte[ sampleCount ];
      for( i= 0; i < sampleCount; i++ )
        temp[ i ]= (byte)samples[ i ];
      return temp;
    }
    else
    {
      byte[] temp= new byte[ sampleCount ];
      for( i= 0, j= 0; i < sampleCount; i++ )
      {
        short sample= samples[ i ];
        temp[ j++ ]= (byte)( (sample >> 8) + 128);  // high byte, offset to unsigned
      }
      return temp;
    }
  }

  /**
    * Gets the raw bytes comprising this packet, or null if this 
    * packet was created by setting shorts.
    */
  public byte[] getRawBytes()
  {
    return bytes;
  }

  /**
    * Returns the signed 16-bit samples.
    */
  public short[] getSamples()
  {
    return samples;
  }

  /** 
    * Returns the timestamp of this packet.
    */
  public long getTimestamp()
  {
    return timestamp;
  }

  public void setTiming( long timestamp, double volume )
  {
    this.timestamp= timestamp;
    this.volume= volume;
  }

  /**
    * Get the audio format for this packet.
    */
  public AudioFormat getFormat()
  {
    return format;
  }

  /** 
    * Get the size of this audio packet in samples.
    */
  public int getSampleCount()
  {
    return sampleCount;
  }

  /**
    * Get the average volume for this packet.
    */
  public double getVolume()
  {
    return volume;
  }

  /**
    * Get the peak sample value for this packet.
    */
  public int getPeak()
  {
    return peak;
  }
}
