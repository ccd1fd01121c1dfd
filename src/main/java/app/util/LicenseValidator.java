package app.util;

import java.sql.Timestamp;

/**
 * Validates licensing codes
 */
public class LicenseValidator {
    /**
     * validate() sets these status values. Its checks run in a fixed order (X window, machine, K
     * subscription, V validation, then signature), and the first check that fails decides the
     * status.
     */
    public static int STATUS_VALID                 = 0;
    public static int STATUS_EXPIRED               = 1;
    public static int STATUS_SUBSCRIPTION_EXPIRED  = 2;
    public static int STATUS_VALIDATION_EXPIRED    = 3;
    public static int STATUS_WRONG_MACHINE         = 4;
    public static int STATUS_INCORRECT             = 5;

    public static String UNASSIGNED_MARKER = "000";



    private static long MILLIS_PER_DAY = 24L*60L*60L*1000L;
    /**
     * These days are added to the leading day count of the X section before it is converted to
     * milliseconds.
     */
    private static long TIME_OFFSET = 11680L; // day offset added to encoded dates

    private int status = STATUS_VALID;
    private String message = "";
    private String licenseKey = "";
    private String licenseCode = "";
    private String accountName = "";
    private boolean machineWildcard = false;
    private String computedSignature; // last computed signature
    private boolean perpetual = false;
    private String productName = "Activation Code";





        /**
         * Creates instance
         *
         * @param licenseKey   user license key
         * @param licenseCode  license code
         * @param accountName  account name
         * @param perpetual    if true, the X section validity window is ignored
         */
        public LicenseValidator(String licenseKey, String licenseCode, String accountName, boolean perpetual) {

            // Stores the key trimmed and upper-cased, and the code upper-cased with every space
            // removed. A null argument throws.
            this.licenseKey = licenseKey.toUpperCase().trim();
            this.licenseCode = stripSpaces(licenseCode);
            this.accountName = accountName;
            this.perpetual = perpetual;

        }



    /**
     * Returns last dash index
     *
     * @param licenseCode
     * @return last dash index, or -1 if there is none
     */
    private static int lastDashIndex(String licenseCode) {
        int ndx;
        for (ndx=licenseCode.length()-1; ndx>=0; ndx--) {
            if (licenseCode.charAt(ndx) == '-') {
                break;
            }
        }
        return ndx;
    }




        /**
         * Extracts prefix from license code
         *
         * @param licenseCode     license code
         * @return                account prefix
         */
        public static String extractAccountPrefix(String licenseCode) {
            licenseCode= licenseCode.toUpperCase().trim();
            try {
                String acct_prefix = licenseCode.substring(0,licenseCode.indexOf('-'));
                acct_prefix.replace('O','0');
                return acct_prefix;
            } catch (Exception e) {
                return "00000";
            }
        }



        /**
         * Returns true if prefix starts with 'N'
         *
         * @param licenseCode     license code
         * @return                true if prefix starts with 'N'
         */
        private boolean hasNPrefix(String licenseCode) {
            licenseCode= licenseCode.toUpperCase().trim();
            String prefix = extractAccountPrefix(licenseCode);
            if (prefix.length()>0) {
                return (prefix.charAt(0)=='N');
            } else {
                return false;
            }
        }



    /**
     * Returns everything up to the first dash
     *
     * @param licenseCode  license code
     * @return nnnnn in NNNNN-XXXXXXXX
     */
    public static String beforeFirstDash(String licenseCode) {
        int ndx=licenseCode.indexOf('-');
        if (ndx<0) { return ""; } else { return licenseCode.substring(0,ndx); }
    }



    /**
     * Returns account portion of the license code
     *
     * @return account prefix
     */
    public String getAccount() {
        return beforeFirstDash(licenseCode);
    }





        /**
         * Extracts K section from license code
         *
         * @param licenseCode     license code
         * @return                K section
         */
        private static String extractKSection(String licenseCode) {
          licenseCode = licenseCode.trim().toUpperCase();

          int k_ndx = licenseCode.indexOf("-K");
          if (k_ndx == -1) {
            return "";
          }
          // exit if no signature found
          if (k_ndx>=lastDashIndex(licenseCode)) {
            return "";
          }
          int next_dash_ndx = licenseCode.indexOf('-',k_ndx+1);
          if (next_dash_ndx == -1) {
            return "";
          }
          return ("K" + licenseCode.substring(k_ndx+2,next_dash_ndx).replace('O','0'));
        }


        /**
         * Decodes K parameter to long expiration time in milliseconds
         *
         * @param licenseCode  license code to decode
         * @return expiration time
         */
        public static long decodeKExpiry(String licenseCode) {

          // Extract the K section from the code
          String subtext = extractKSection(licenseCode);

          // Decode expiration
          int anchorLen = subtext.length();

          // All hex digits except the last two are a day count, plus DAY_OFFSET. The last two hex
          // digits are doubled and added as further days. For example, "K1A2B3" gives 0x1A2=418
          // plus DAY_OFFSET, and 0xB3=179, doubled to 358. At least three hex digits must follow
          // K, or parsing throws.
          long timeHi = Long.parseLong(subtext.substring(1,anchorLen-2),16) + CardStringUtil.DAY_OFFSET;
          long timeLo = Long.parseLong(subtext.substring(anchorLen-2,anchorLen),16)*2;
          return timeHi*CardStringUtil.MS_PER_DAY
                   + timeLo*CardStringUtil.MS_PER_DAY;

        }


        /**
         * Returns object's expiration date in milliseconds
         *
         * @return expiration date & time in milliseconds
         */
        public long getExpiryMillis() {
          return decodeKExpiry(licenseCode);
        }



        /**
         * Checks if code contains K section
         *
         * @return true if K section is present
         */
        public boolean hasKSection() {
            return containsKSection(licenseCode);
        }



        /**
         * Checks if code contains K section
         *
         * @param licenseCode  to check
         * @return true if K section is present
         */
        public static boolean containsKSection(String licenseCode) {
          String subtext = extractKSection(licenseCode);

          return (subtext.length()>0);
        }



        /**
         * Checks if code's 'K' section has expired
         *
         * @return true if date has expired
         */
        public static boolean isSubscriptionExpiredIn(String licenseCode) {
          // A code without a K section is never reported as subscription-expired, and this check
          // also keeps decodeKExpiry from seeing an empty section.
          if (!containsKSection(licenseCode)) { return false; }
          return (decodeKExpiry(licenseCode)<System.currentTimeMillis()) ;
        }


        /**
         * Checks if 'K' section has expired
         *
         * @return true if date has expired
         */
        public boolean isSubscriptionExpired() {
          return isSubscriptionExpiredIn(licenseCode);
        }



        /**
         * Extracts P section from license code
         *
         * @param licenseCode     license code
         * @return                P section
         */
        private static String extractPSection(String licenseCode) {
          licenseCode = licenseCode.toUpperCase().trim();

          int p_ndx = licenseCode.indexOf("-P");
          if (p_ndx == -1) {
            return "";
          }
          // exit if no signature found
          if (p_ndx>=lastDashIndex(licenseCode)) {
            return "";
          }
          int next_dash_ndx = licenseCode.indexOf('-',p_ndx+1);
          if (next_dash_ndx == -1) {
            return "";
          }
          return ("P" + licenseCode.substring(p_ndx+2,next_dash_ndx));
        }




        /**
         * Extracts V section from license code
         *
         * @param licenseCode     license code
         * @return                V section
         */
        private static String extractVSection(String licenseCode) {
          licenseCode = licenseCode.toUpperCase().trim();

          int v_ndx = licenseCode.indexOf("-V");
          if (v_ndx == -1) {
            return "";
          }
          // exit if no signature found
          if (v_ndx>=lastDashIndex(licenseCode)) {
            return "";
          }
          int next_dash_ndx = licenseCode.indexOf('-',v_ndx+1);
          if (next_dash_ndx == -1) {
            return "";
          }
          return ("V" + licenseCode.substring(v_ndx+2,next_dash_ndx).replace('O','0'));
        }


        /**
         * Decodes V parameter to long expiration time in milliseconds
         *
         * @param licenseCode  license code to decode
         * @return expiration time
         */
        public static long decodeVExpiry(String licenseCode) {

          // Extract the V section from the code
          String subtext = extractVSection(licenseCode);

          // Decode expiration
          int anchorLen = subtext.length();

          // The same layout as K, except that the last two digits are not doubled. For example,
          // "V1A2B3" gives 418 plus DAY_OFFSET days, plus 179 days.
          long timeHi = Long.parseLong(subtext.substring(1,anchorLen-2),16) + CardStringUtil.DAY_OFFSET;
          long timeLo = Long.parseLong(subtext.substring(anchorLen-2,anchorLen),16);
          return timeHi*CardStringUtil.MS_PER_DAY
                   + timeLo*CardStringUtil.MS_PER_DAY;

        }



        /**
         * Checks if contains V section
         *
         * @param licenseCode license to check
         * @return true if V section is present
         */
        public static boolean hasVSection(String licenseCode) {
          String subtext = extractVSection(licenseCode);

          return (subtext.length()>0);
        }




        /**
         * Checks if 'V' section has expired
         *
         * @return true if date has expired
         */
        private boolean isOnlineValidationExpired(String licenseCode) {
            if (hasVSection(licenseCode)) {
                return (decodeVExpiry(licenseCode) < System.currentTimeMillis());
            } else {
                return false;
            }
        }



    /**
     * Returns last 3 or 8 chars of the license code
     *
     * @param licenseCode  license code
     * @return xxx in NNNNN-XXXXXXXX or xxxxx in NNNNN-XXXXY-XY-XXXX
     */
    public static String maskKey(String licenseCode) {
        int len = licenseCode.length();
        if (len<=4) { return "..."; }
        if (licenseCode.charAt(len-4) == '-') {
            return lastThreeChars(licenseCode) ;
        } else {
            return lastEightChars(licenseCode) ;
        }
    }



    /**
     * Returns last 3 chars of the license code
     *
     * @param licenseCode  license code
     * @return xxx in NNNNN-XXXXXXXX
     */
    public static String lastThreeChars(String licenseCode) {
        String dummy_retval = "...";

        licenseCode= licenseCode.toUpperCase().trim();
        try {
            int len = licenseCode.length();
            String retval = licenseCode.substring(len-3,len);
            retval.replace('0','O');
            if (retval.length() == 3) {
                return retval;
            } else {
                return dummy_retval;
            }
        } catch (Exception e) {
            return dummy_retval;
        }
    }




    /**
     * Returns last 8 chars of the license code
     *
     * @param licenseCode  license to mask
     * @return xxxxx in NNNNN-XXXXY-XY-XXXX
     */
    public static String lastEightChars(String licenseCode) {
        String dummy_retval = "........";

        licenseCode= licenseCode.toUpperCase().trim();
        try {
            int len = licenseCode.length();
            String retval = licenseCode.substring(len-8,len);
            retval.replace('0','O');
            if (retval.length() == 8) {
                return retval;
            } else {
                return dummy_retval;
            }
        } catch (Exception e) {
            return dummy_retval;
        }
    }




        /**
         * Extracts X section from license code
         *
         * @param licenseCode     license code
         * @return                range of days for code validity in X y where y represents days
         */
        private String extractXSection(String licenseCode) {
          licenseCode = licenseCode.toUpperCase().trim();

          int x_ndx = licenseCode.indexOf("-X");
          if (x_ndx == -1) {
            return "";
          }
          // exit if no signature found
          if (x_ndx>=lastDashIndex(licenseCode)) {
            return "";
          }
          int next_dash_ndx = licenseCode.indexOf('-',x_ndx+1);
          if (next_dash_ndx == -1) {
            return "";
          }
          return ("X" + licenseCode.substring(x_ndx+2,next_dash_ndx).replace('O','0'));
        }





        /**
         * Checks if current date is outside validity period
         *
         * @param xSection     X section part of the code
         * @return             false if X section is not present or current date is within valid range
         */
        private boolean isOutsideValidityWindow(String xSection) {
            // No X section -- no validity window
            if (xSection.length() == 0) {
                return false;
            }

            // Perpetual code doesn't expire
            if (perpetual) {
                return false;
            } else {

                // Extract date from code
                long timeHi;
                long timeLo;
                int anchorLen = xSection.length();

                // Here timeHi holds the last two hex digits, which give the window length in days.
                // timeLo holds the leading digits, which give the start day. This is the reverse
                // of the K and V decoders.
                timeHi = Long.parseLong(xSection.substring(anchorLen-2,anchorLen),16);
                timeLo = Long.parseLong(xSection.substring(1,anchorLen-2),16);

                // Generate date structure for comparison
                Timestamp startDate = new Timestamp(MILLIS_PER_DAY*(timeLo + TIME_OFFSET) );
                Timestamp endDate = new Timestamp(MILLIS_PER_DAY*(timeLo + TIME_OFFSET + timeHi) );
                Timestamp curDate = new Timestamp(System.currentTimeMillis());

                // The moments exactly at the start or end count as inside the window. The |
                // operator evaluates both comparisons.
                return (curDate.before(startDate) | curDate.after(endDate));
            }
        }






        /**
         * Extracts M section from license code
         *
         * @param licenseCode     license code
         * @return machine identifier
         */
        private String extractMSection(String licenseCode) {
          licenseCode = licenseCode.toUpperCase().trim();

          int m_ndx = licenseCode.indexOf("-M");
          if (m_ndx == -1) {
            return "";
          }
          // exit if no signature found
          if (m_ndx>=lastDashIndex(licenseCode)) {
            return "";
          }
          int next_dash_ndx = licenseCode.indexOf('-',m_ndx+1);
          if (next_dash_ndx == -1) {
            return "";
          }
          return "M" + licenseCode.substring(m_ndx+2,next_dash_ndx).replace('O','0');
        }




        /**
         * Checks if machine's mac address matches one in the license key
         *
         * @param mSection  M section part of the code
         * @return  true if code is valid on the current machine
         */
        private boolean isMachineIdMatching(String mSection) {

            if (mSection.length() == 0) {
                // if no MAC address present in the sticker code then machine is always in wild card mode
                return true;
            } else if (mSection.startsWith("M"+UNASSIGNED_MARKER)) {
                return true;
            } else if (mSection.length() == 3) {
                return mSection.equalsIgnoreCase((char) 'M' + computeMachineId());
            } else {
                return mSection.equalsIgnoreCase((char) 'M' + getMacHash());
            }

        }




        /**
         * Returns computer Id - a short hexadecimal code
         *
         * @return computer Id
         */
        public static String computeMachineId() {

            String user_str = System.getProperty("user.name","");
            String  arch_str = System.getProperty("os.arch","");
            String os_str = System.getProperty("os.name","");

            long user_sum=0;
            long arch_sum=0;
            long os_sum=0;

            // compute checksum
            user_sum = CardStringUtil.checksum(user_str);
            arch_sum = CardStringUtil.checksum(arch_str);
            os_sum = CardStringUtil.checksum(os_str);

            String retval = Long.toHexString(user_sum + os_sum + arch_sum).toUpperCase();

            return retval;
        }





        /**
         * return hex xxxx string hash from computer MACs
         *
         * @return mac string
         */
        public static String getMacHash() {
            return MacAddresses.getMachineHash();
        }



        /**
         * Checks if code contains M section
         *
         * @return true if M section was found
         */
        public boolean hasMSection(String licenseCode) {
            String subtext = extractMSection(licenseCode);

            return (subtext.length()>0);
        }



        /**
         * Checks if sticker was issued for specific machine
         *
         * @return true if sticker is issued for specific machine
         */
        public boolean isMachineBound() {
            return hasMSection(licenseCode);
        }




        /**
         * Extracts U section from license code
         *
         * @param licenseCode     license code
         * @return                U section
         */
        public static String extractUSection(String licenseCode) {
          licenseCode = licenseCode.toUpperCase().trim();

          int u_ndx = licenseCode.indexOf("-U");
          if (u_ndx == -1) {
            return "";
          }
          // exit if no signature found
          if (u_ndx>=lastDashIndex(licenseCode)) {
            return "";
          }
          int dig_ndx = u_ndx+2;
          // the digit after U gives the length of the section body
          int dig_len = (byte) licenseCode.charAt(dig_ndx) - (byte)'0';

          return "U" + licenseCode.charAt(dig_ndx) + licenseCode.substring(dig_ndx+1,dig_ndx+1+dig_len);
        }




    /**
     * Validates id and license code
     *
     * @param licensee      licensee name
     * @param licenseCode   license code
     * @param sites_based   if true, signature is computed from the code sections and account name
     * @return true if code is valid
     */
    public boolean validate(String licensee, String licenseCode, boolean sites_based) {

        licenseCode = licenseCode.toUpperCase().trim();
        // account_name comes from the licensee argument. accountName is the field set by the
        // constructor, and both of them feed the signature.
        String account_name = CardStringUtil.normalizeAccountName(licensee);

        String prefix_str = extractAccountPrefix(licenseCode);
        String sticker_str = maskKey(licenseCode);

        String x_str = extractXSection(licenseCode);
        String v_str = extractVSection(licenseCode);
        String m_str = extractMSection(licenseCode);
        String p_str = extractPSection(licenseCode);
        String u_str = extractUSection(licenseCode);

        // This is recorded before any check, so it is set even when validation fails.
        machineWildcard = m_str.startsWith("M" + UNASSIGNED_MARKER);

        String k_str = extractKSection(licenseCode);

        // Code must be within its X validity window
        if (isOutsideValidityWindow(x_str)) {
            status = STATUS_EXPIRED;
            message = "This " + productName + " has expired.";
            return false;
        }

        if (!isMachineIdMatching(m_str)) {
            status = STATUS_WRONG_MACHINE;
            message = "This " + productName + " is for a different Computer ID.";
            return false;
        }

        if (isSubscriptionExpiredIn(licenseCode)) {
            status = STATUS_SUBSCRIPTION_EXPIRED;
            message = "This " + productName + " has an expired subscription date.";
            return false;
        }

        if (isOnlineValidationExpired(licenseCode)) {
            status = STATUS_VALIDATION_EXPIRED;
            message = "This " + productName + " has an expired online validation date.";
            return false;
        }

        int charsum = 0;

        StringBuffer digest_code = new StringBuffer();

        // Every section is summed whether it is present or not, together with the constructor's
        // accountName.
        charsum  += CardStringUtil.checksum(prefix_str);
        charsum  += CardStringUtil.checksum(x_str);
        charsum  += CardStringUtil.checksum(k_str);
        charsum  += CardStringUtil.checksum(v_str);
        charsum  += CardStringUtil.checksum(m_str);
        charsum  += CardStringUtil.checksum(p_str);
        charsum  += CardStringUtil.checksum(u_str);
        charsum += CardStringUtil.checksum(accountName);

        // The digest rebuilds the code in the fixed order prefix, X, K, V, M, P, U, so the order
        // of sections in the input does not change it.
        digest_code.append(prefix_str);
        if (x_str.length()>0) { digest_code.append("-"+x_str); }
        if (k_str.length()>0) { digest_code.append("-"+k_str); }
        if (v_str.length()>0) { digest_code.append("-"+v_str); }
        if (m_str.length()>0) { digest_code.append("-"+m_str); }
        if (p_str.length()>0) { digest_code.append("-"+p_str); }
        if (u_str.length()>0) { digest_code.append("-"+u_str); }

        // The expected signature is a dash followed by the masked tail, so a computed signature
        // must include that leading dash to match.
        String new_signature = '-' + sticker_str;

        // The site-based signature covers the digest and both names. If it does not match, a
        // second signature over an empty digest is tried, and only that second result is compared
        // below.
        if (sites_based) {
            computedSignature = CardStringUtil.signature(digest_code.toString(), account_name, accountName);

            if (!new_signature.equals(computedSignature)) {
                // Retry with an empty digest
                computedSignature = CardStringUtil.signature("", account_name, accountName);
            }

        } else {

            // Codes with an 'N' prefix skip the account name checksum
            if (!hasNPrefix(licenseCode)) {
                charsum += CardStringUtil.checksum(account_name);
            }

            // Compute signature from the checksum
            computedSignature = CardStringUtil.formatSignature(charsum);

        }

        // If signature mismatched, mark code as incorrect
        if (!new_signature.equals(computedSignature)) {

            status = STATUS_INCORRECT;
            if (account_name == "") {
                message = "Incorrect " + productName + '.';
            } else {
                message = "Incorrect Account Name or " + productName + '.';
            }
            return false;

        } else {
            // Clearing these undoes the message and status left by any earlier failed call.
            message = "";
            status = STATUS_VALID;
            return true;

        }

    }



    /**
     * Returns true if license code can be verified
     *
     * @return true if can be verified
     */
    public boolean isValid() {
        return validate(licenseKey, licenseCode, false);
    }



    /**
     * Strips spaces
     *
     * @param licenseCode   license code
     * @return license code in upper case with stripped spaces
     */
    public static String stripSpaces(String licenseCode) {

        licenseCode = licenseCode.trim().toUpperCase();

        StringBuffer sBuffer = new StringBuffer();

        for (int ndx=0; ndx<licenseCode.length(); ndx++) {
            char curBye = licenseCode.charAt(ndx);
            if (curBye != ' ') {
                sBuffer.append(curBye);
            }
        }

        return sBuffer.toString();

    }



    /**
     * Returns formatted code
     *
     * @return formatted license code
     */
    public String getLicenseCode() {
        return this.licenseCode;
    }


}
