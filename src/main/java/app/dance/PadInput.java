/*
 * Reads a supported dance pad through JInput and turns pressed sensors into a bit mask of
 * direction and button constants. The controller is found lazily by name and cached with its
 * components. A failed search sets a flag, so later availability checks return false without
 * scanning until rescan() clears both the cache and the flag. readDirections() polls the cached
 * controller and ORs in the bit of each component whose value is ±1, using the component's index
 * as the sensor number.
 */
package app.dance;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
 * Reads direction bits from a connected dance pad, mapping
 * the pad's sensor numbers to direction constants.
 */
public class PadInput
{
  public static int NONE = PadDirections.NONE;
  public static int DOWN = PadDirections.DOWN;
  public static int DOWN_LEFT = PadDirections.DOWN_LEFT;
  public static int LEFT = PadDirections.LEFT;
  public static int UP_LEFT = PadDirections.UP_LEFT;
  public static int UP = PadDirections.UP;
  public static int UP_RIGHT = PadDirections.UP_RIGHT;
  public static int RIGHT = PadDirections.RIGHT;
  public static int DOWN_RIGHT = PadDirections.DOWN_RIGHT;
  /**
   * Button bits sit above DOWN_RIGHT (256), so they never overlap a direction in the combined
   * mask.
   */
  public static int BUTTON_1 = 512;
  public static int BUTTON_2 = 1024;

  private Controller controller = null;
  private Component[] sensors = null;
  private int sensorMap[] = new int[10];
  /**
   * Set after a scan finds no pad. While it is true, isAvailable() skips scanning.
   */
  private boolean unavailable = false;

  public PadInput()
  {
    initSensorMap();
  }

  private void initSensorMap()
  {
    sensorMap[0] = LEFT;
    sensorMap[1] = DOWN;
    sensorMap[2] = UP;
    sensorMap[3] = RIGHT;
    sensorMap[4] = DOWN_LEFT;
    sensorMap[5] = DOWN_RIGHT;
    sensorMap[6] = UP_LEFT;
    sensorMap[7] = UP_RIGHT;
    sensorMap[8] = BUTTON_2;
    sensorMap[9] = BUTTON_1;
  }

  public boolean isAvailable()
  {
    return unavailable ? false : (findController() != null);
  }

  /**
   * Maps a sensor index to its direction bit, or NONE when out of range.
   */
  private int sensorToDirection(int n)
  {
    boolean isOutOfRange = (n < 0) | (n >= sensorMap.length);
    return isOutOfRange ? NONE : sensorMap[n];
  }

  /**
   * Finds the first recognised dance pad and caches its components.
   */
  private Controller findController()
  {
    if (controller != null)
    {
      return controller;
    }

    Controller[] ca = ControllerEnvironment.getDefaultEnvironment().
        getControllers();

    for (int c = 0; c < ca.length; c++)
    {
      String controllerLabel = ca[c].getName().toLowerCase();

      // Names are compared in lower case, so either label matches in any case. The first
      // controller in the environment's list that matches is the one kept.
      if (controllerLabel.indexOf("usb deluxe dance mat") != -1)
      {
        controller = ca[c];
      }

      if (controllerLabel.indexOf("pyware ddr") != -1)
      {
        controller = ca[c];
      }

      if (controller != null)
      {
        sensors = controller.getComponents();
        return controller;
      }
    }

    unavailable = true;
    return null;
  }

  public String describeControllers()
  {
    StringBuffer sb = new StringBuffer();

    Controller[] ca = ControllerEnvironment.getDefaultEnvironment().
        getControllers();

    for (int c = 0; c < ca.length; c++)
    {
      sb.append(ca[c].getName());
      String label = ca[c].getName().toLowerCase();

      if (label.indexOf("usb deluxe dance mat") != -1)
      {
        sb.append(" (Pyware Pad)");
      }
      else if (label.indexOf("pyware ddr") != -1)
      {
        sb.append(" (Pyware Pad)");
      }
      else
      {
        sb.append(" (Not Pyware Pad)");
      }

      sb.append("\n");
    }

    return sb.toString();
  }

  /**
   * Polls the pad and returns the direction bits of all pressed sensors.
   */
  public int readDirections()
  {
    // This check also runs the lazy search, so controller and sensors are both set whenever it
    // passes.
    if (!this.isAvailable())
    {
      return 0;
    }

    controller.poll();
    int status, compIndex;
    int d = 0;
    int s = sensors.length;

    for (int c = 0; c < s; c++)
    {
      compIndex = c;
      // Poll data is a float truncated to int, so only full values of 1.0 or -1.0 count as
      // pressed. A value of 0.5 truncates to 0 and is ignored.
      status = new Float(sensors[compIndex].getPollData()).intValue();

      if (Math.abs(status) == 1)
      {
        // Indices 10 and above map to NONE and add nothing. For example, components 0 and 3
        // pressed give LEFT | RIGHT = 8 | 128 = 136.
        d |= sensorToDirection(compIndex);
      }
    }

    return d;
  }

  /**
   * @return whether a pad is available after rescanning
   */
  public boolean rescan()
  {
    unavailable = false;
    controller = null;
    return this.isAvailable();
  } // rescan()
}
