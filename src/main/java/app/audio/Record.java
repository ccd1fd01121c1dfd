/*
 * Holds one measured value with its channel, timestamp, level and count, plus a max/min range that
 * stays at Double.MAX_VALUE and 0 until setRange is called.
 */
package app.audio;

public class Record
{
  public static int TYPE_LOW= 0;
  public static int TYPE_MID= 1;
  public static int TYPE_HIGH=2;

  private double value= 0;
  private int channel;
  private long timestamp;
  private int count;
  private double max= Double.MAX_VALUE;
  private double min= 0;
  private double level= 0;

  public Record( double value, int channel, long timestamp, double level, 
                 int count )
  {
    this.value= value;
    this.channel= channel;
    this.timestamp= timestamp;
    this.level= level;
    this.count= count;
  }

  /**
   * The arguments come in max-then-min order.
   */
  public void setRange( double max, double min )
  {
    this.max= max;
    this.min= min;
  }

  public double getValue()
  {
    return value;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public int getCount()
  {
    return count;
  }

  public int getChannel()
  {
    return channel;
  }

  public double getMax()
  {
    return max;
  }

  public double getMin()
  {
    return min;
  }

  public double getLevel()
  {
    return level;
  }

  public String toString()
  {
    // This is a tab-separated line ending in a newline, with max before min, which is not the
    // field order that RecordSerializer writes.
    return timestamp + "\t" + value + "\t" + max + "\t" + min + 
           "\t" + channel + "\t" + count + "\n";
  }
}
