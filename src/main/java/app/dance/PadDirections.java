package app.dance;

/**
 * Direction bit flags for the dance pad, with a mapping from
 * numeric keypad keys to directions.
 */
public class PadDirections
{
  /**
   * Each direction is a separate bit so several can be OR-ed into one value.
   */
  public static int NONE       =   0;
  public static int CENTER     =   1;
  public static int DOWN       =   2;
  public static int DOWN_LEFT  =   4;
  public static int LEFT       =   8;
  public static int UP_LEFT    =  16;
  public static int UP         =  32;
  public static int UP_RIGHT   =  64;
  public static int RIGHT      = 128;
  public static int DOWN_RIGHT = 256;

  private int[] keypadMap = new int[10];

  public PadDirections()
  {
    initKeypadMap();
  }

  private void initKeypadMap()
  {
    keypadMap[2] = DOWN;
    keypadMap[1] = DOWN_LEFT;
    keypadMap[4] = LEFT;
    keypadMap[7] = UP_LEFT;
    keypadMap[8] = UP;
    keypadMap[9] = UP_RIGHT;
    keypadMap[6] = RIGHT;
    keypadMap[3] = DOWN_RIGHT;
    keypadMap[5] = CENTER;
    keypadMap[0] = NONE;
  }

  /**
   * Maps a numeric keypad key to its direction bit, or NONE when out of range
   */
  public int toDirection(String keyString)
  {
    // Text that does not parse becomes 0 and so maps to NONE.
    int keyCode = 0;
    boolean isOutOfRange = false;

    try
    {
      keyCode = Integer.parseInt(keyString);
    }
    catch (NumberFormatException e)
    {
      keyCode = 0;
    }
    
    // Only keys 1 to 9 are looked up; 0 and negatives give NONE.
    isOutOfRange = (keyCode < 1) | (keyCode > 9);
    
    return isOutOfRange ? NONE : keypadMap[keyCode];
  }
}
