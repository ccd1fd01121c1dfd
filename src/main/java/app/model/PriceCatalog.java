package app.model;

import app.core.Messages;
import app.util.IniFile;

/**
 * blocked serial number settings
 */
public class PriceCatalog extends IniFile {

  public PriceCatalog(String path) {
    super(path);
  }

  public boolean isBlocked(String serialNumber) {
    // if null serial, then return not blocked
    if (serialNumber == null)
      return false;

    // see if it is in certain global block list
    if (getBoolean("Block All", "Block", false)) {
      return true;
    }

    String[] items = getKeys("Blocked SN");
    for (int ix = 0; ix < items.length; ix++) {
      if (items[ix].equalsIgnoreCase(serialNumber)) {
        return true;
      }
    }
    return false;
  }

  /**
   * get the message for this client, if any exists
   * @param serialNumber
   * @return             the localized message or null if none
   */
  public String getBlockMessage(String serialNumber) {
    if (getBoolean("Block All", "Block", false)) {
        return getString("Block All", "Msg", Messages.getString("OnlineSystemPrefs.7"));
    }

    String[] items = getKeys("Blocked SN");
    for (int ix = 0; ix < items.length; ix++) {
      if (items[ix].equalsIgnoreCase(serialNumber)) {
        String code = getString("Blocked SN", items[ix], "");
        String msg;
        // A code starting with "*" is a key into "Blocked SN Messages"; any other code is the
        // message text itself.
        if (code.startsWith("*")) {    // access message group
          msg = getString("Blocked SN Messages", code,
                          Messages.getString("OnlineSystemPrefs.13"));

        } else { // direct message
          msg = code;
        }
        return msg;
      }
    }
    return null;
  }

}
