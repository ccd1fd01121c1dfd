package app.lesson;

import app.util.CardStringUtil;
import app.util.IniFile;

/**
 * Used to determine if the account information for this install is valid or not,
 * based on the info in the ini file.
 */

public class AccountInfo {

    long createdAt = System.currentTimeMillis();

    private IniFile config;

    public AccountInfo(String iniFilePath) {
        this.config = new IniFile(iniFilePath);
    }

    public int getUnusedFileExpiration() {
        return config.getInt("Limits", "UnusedFileExpiration", 0);
    }

    public String getOperatorMessage() {
        return config.getString("Account", "OperatorMessage", "");
    }

    /**
     * Account is good, or 'good?'.
     */
    public boolean isGood() {
        // Case-insensitive prefix check, so "Good?" and "good" both pass. A missing status is not
        // good.
        if (config.getString("Account", "Status", "").toLowerCase().startsWith("good")) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isExpired() {
        if (config.getString("Account", "Status", "").toLowerCase().startsWith("expired")) {
            return true;
        }
        else {
            return false;
        }
    }

    // serial number mutators =====================================================

    /**
     * Return the serial.
     */
    public String getSerialNumber() {
        return config.getString("Account", "SN", "");
    }

    /**
     * Return true if the passed serial number matches the account's serial number.
     */
    public boolean matchesSerial(String serial) {
        return this.getSerialNumber().equalsIgnoreCase(serial);
    }

    public boolean isAccountExpired() {

        // With no Created value the epoch is used, so any nonzero limit has already passed.
        java.sql.Timestamp created = config.getTimestamp("Account", "Created", new java.sql.Timestamp(0));

        int days = this.config.getInt("Limits", "AccountExpire", 0);
        long timeLimit = 0;

        // if zero, then no expiration check is needed.

        if (days == 0) {
            return false;
        }
        else {
            // the account is good for a certain number of days.

            // the account expire days are inside the config file.

            timeLimit = (days * CardStringUtil.MS_PER_DAY) + created.getTime();
            if (timeLimit < System.currentTimeMillis()) {
                // the counter has expired.
                return true;
            }
            else {
                // the account is still good for some time.
                return false;
            }
        }
    }

    public String getValidCids() {
        return config.getString("Install", "ValidCIDs", "").toUpperCase();
    }

    /**
     * Checks the input code to see if it is a valid code or not.
     * @param cid code to check.
     * @return boolean True if the code is "000" or is among the
     * current valid CID's.
     */
    public boolean isCidValid(String cid) {
        // get the list of valid cid's
        String validCids = this.getValidCids();

        // "000" is always accepted, even when the valid list is empty.
        if (cid.equalsIgnoreCase("000")) {
            return true;

        }
        else if (validCids.indexOf(cid) == -1) {
            // the code is not valid.
            return false;

        }
        else {
            // the code is a valid one.
            return true;
        }
    }
}
