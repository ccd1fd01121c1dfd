package app.lesson;

import app.util.IniFile;

/**
 * The block list is used to set a program to be refused connections from specific
 * serial numbers.
 *
 *  [Blocked SN]
 *  SERIAL=message for the blocked serial number, or *reference
 *
 *  [Blocked SN Messages]
 *  *reference=message for the blocked serial number.
 *
 */

public class BlockList {

    private IniFile config;

    public BlockList(String iniFilePath) {
        this.config = new IniFile(iniFilePath);
    }

    /**
     * Returns true if the serial number is blocked, false if it is not.
     */
    public boolean isBlocked(String serial) {

        // program wide account blocking? ==============================
        if (config.getBoolean("Block All", "Block", false)) {
            // A Block All setting refuses every serial, before the list is checked.
            return true;
        }

        // ==============================================================
        String[] keys = config.getKeys("Blocked SN");

        // Only the key names matter here, compared case-insensitively. The values are the messages
        // used by getBlockMessage.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equalsIgnoreCase(serial)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the block message for the serial, may be null if the serial is not blocked.
     */
    public String getBlockMessage(String serial) {

        // program wide account blocking? ==============================
        if (config.getBoolean("Block All", "Block", false)) {
            // Keeps the same precedence as isBlocked, so the global message wins over any
            // per-serial message.
            return config.getString("Block All", "Msg", "All Account Access Denied.");
        }

        // ==============================================================

        String[] keys = config.getKeys("Blocked SN");

        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equalsIgnoreCase(serial)) {
                // serial number is blocked, return its message.

                String refNum = config.getString("Blocked SN", keys[i], "");

                // only look up the message if it starts with an *.

                String msg = null;

                // A value starting with "*" is a reference, looked up in "Blocked SN Messages"
                // with a generic fallback. Any other value, even blank, is used as the message
                // directly.
                if (refNum.startsWith("*")) {
                    msg = config.getString("Blocked SN Messages", refNum, "Unauthorized serial number.");
                }
                else {
                    msg = refNum;
                }

                return msg;
            }
        }

        // not blocked, return null.
        return null;
    }
}
