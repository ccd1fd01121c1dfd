/*
 * Reads the machine's MAC addresses from the text output of ipconfig /all on Windows or ifconfig
 * on Mac OS X and condenses them into a four-hex-digit hash. getMachineHash goes through
 * getMacAddresses, which fetches the output, parses it with the rule for that system and passes
 * the list to hashAddresses. On other systems, or when running or parsing fails, the list is
 * empty. matchesAnyLocalMac instead compares the local list, with a "none" placeholder when empty,
 * against caller-supplied addresses.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Computes hash based on MAC Addresses
 */
public final class MacAddresses {

    // MAC addresses are read from the output of "ipconfig /all" on Windows
    // and "ifconfig" on Mac OS X.

    public static final boolean containsAnyIgnoreCase (String[] seta, String[] setb) {

        // Stops at the first pair that is equal ignoring case. If either array is empty, the loops
        // never run and the result is false.
        for (int a=0; a<seta.length; a++) {
            for (int b=0; b<setb.length; b++) {
                if (seta[a].equalsIgnoreCase(setb[b])) {
                    return true;
                }
            }
        }
        return false;
    }


    public static final boolean matchesAnyLocalMac(String[] code) {
        // Passing true turns an empty local list into {"none"}. On a machine where no address was
        // found, a code list containing "none" in any case still matches.
        String[] localAddresses = MacAddresses.getMacAddressesOrNone(true);
        return containsAnyIgnoreCase(localAddresses,code);
    }


    public static final String hashAddresses (String[] addresses) {

        int accum,a,b;
        // Starts at 4096 (0x1000) and adds each character's code. Address order doesn't change the
        // sum, but upper- and lower-case hex digits do. With no addresses, the result is "1000".
        accum = 4096;

        // compute hash based on mac addresses
        for (a=0; a<addresses.length; a++) {
            for (b=0; b<addresses[a].length(); b++) {
                accum += (int) addresses[a].charAt(b);
            }
        }

        // Example: "00-11-22-33-44-55" has characters summing to 831, so accum is 4927, which is
        // "133F". The final substring keeps only the last four digits, so 0x1133F would also give
        // "133F".
        String hex = Integer.toHexString(accum).toUpperCase();

        for (int sizecnt=hex.length();sizecnt<4; sizecnt++) { hex = "0" + hex; }
        return hex.substring(hex.length()-4);
    }



    /**
     * return hex xxxx string hash from computer MACs
     *
     * @return mac string
     */
    public final static String getMachineHash() {
        return hashAddresses(getMacAddresses());
    }



    /**
     * Returns an empty string on systems other than Windows and Mac OS X. An IOException from
     * starting or reading the command passes to the caller.
     */
    public static String getRawNetworkInfo() throws IOException {

        String rawInfo="";
        String os_name_str = System.getProperty("os.name");

        // Collect raw network info
        if (os_name_str.startsWith("Windows")) {
          rawInfo = runIpconfig();
        } else if (os_name_str.startsWith("Mac OS X")) {
          rawInfo = runIfconfig();
        }
        return rawInfo;

    }


    /**
     * @return array of string containing MAC addresses
     */
    public final static String[] getMacAddresses() {
        return getMacAddressesOrNone(false);
    }


    /**
     * @param useNone
     * @return array of string containing MAC addresses
     */
    public final static String[] getMacAddressesOrNone(boolean useNone) {
        // Get operating system name

        String[] temp = new String[0];
        String os_name_str = System.getProperty("os.name");

        try {
          // The output is fetched once and parsed with the rule for the same system. Any exception
          // here or in parsing is printed, and temp stays empty.
          String rawInfo = getRawNetworkInfo();
          if (os_name_str.startsWith("Windows")) {
              temp = parseWindowsMacs(rawInfo);
          } else if (os_name_str.startsWith("Mac OS X")) {
              temp = parseMacOsMacs(rawInfo);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }

        if (useNone) {
            if (temp.length==0) {
                temp = new String[1];
                temp[0] = "none";
            }
        }

        return temp;
    }



    private final static String[] parseWindowsMacs(String raw_txt) {

        Vector list_result = new Vector();

        // Scans line by line. Lines that mention both a description and a tunnel are skipped
        // before anything is kept, as are lines containing the fixed address string.
        StringTokenizer token_list = new StringTokenizer(raw_txt, "\n");
        String token_str = "";
        while (token_list.hasMoreTokens()) {
            token_str = token_list.nextToken().trim();

            // Find lines that are marked as "Tunnel"
            if ((token_str.toLowerCase().indexOf("description")!=-1) && (token_str.toLowerCase().indexOf("tunnel")!=-1) ) { continue; }
            if (token_str.indexOf("02-00-54-55-4e-01")!=-1) { continue; }

            // Don't store more than two MAC addresses
            if (list_result.size() == 2) continue;

            // Takes the text after the first colon, trims it and keeps it only if the whole value
            // matches the MAC pattern. Once two are stored, every later line is skipped, so at
            // most the first two matches in output order are returned.
            int next_ndx = token_str.indexOf(":");
            if (next_ndx>0) {
                token_str = token_str.substring(next_ndx+1).trim();

                if (isMacAddress(token_str)) {
                  list_result.add(token_str);
                }

            }

        }

        // return array of MAC addresses

        String[] string_list = new String[list_result.size()];
        for (int ndx=0; ndx<string_list.length; ndx++) {
            string_list[ndx] = (String) list_result.elementAt(ndx);
        }

        return string_list;
    }



    private final static boolean isMacAddress(String maddr) {

        Pattern testReg = Pattern.compile("[0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0 " +
                "-9a-fA-F]{2}[-:][0-9a-fA-F]{2}");
        Matcher m = testReg.matcher(maddr);
        return m.matches();

    }


    private final static String runIpconfig() throws IOException {

        // Run the windows ipconfig command.
        Process p = Runtime.getRuntime().exec("ipconfig /all");

        // Read the results, one character at a time, into a string buffer.
        BufferedInputStream instream = new BufferedInputStream (p.getInputStream());
        int charbyte = -1;
        StringBuffer ip_config_result = new StringBuffer();
        // Reads raw bytes until the end of the stream and casts each one to a char, so no
        // character set decoding is applied.
        while ((charbyte=instream.read()) != -1) {
            ip_config_result.append((char) charbyte);
        }

        String retval = ip_config_result.toString();

        instream.close();

        return retval;

    }



    /**
     * Uses the same filtering and two-address limit as parseWindowsMacs. Here addresses come only
     * from lines that begin with "ether", skipping those five letters plus one separator
     * character.
     */
    private final static String[] parseMacOsMacs(String raw_txt) {
                Vector list_result = new Vector();

                StringTokenizer token_list = new StringTokenizer(raw_txt, "\n");
                String token_str = "";
                while (token_list.hasMoreTokens()) {
                        token_str = token_list.nextToken().trim();

                        // Find lines that are marked as "Tunnel"
                        if ((token_str.toLowerCase().indexOf("description")!=-1) && (token_str.toLowerCase().indexOf("tunnel")!=-1) ) { continue; }
                        if (token_str.indexOf("02-00-54-55-4e-01")!=-1) { continue; }

                        // Don't store more than two MAC addresses
                        if (list_result.size() == 2) continue;

                        int next_ndx = token_str.indexOf("ether");
                        if (next_ndx==0) {
                                token_str = token_str.substring(next_ndx+5+1).trim();

                                if (isMacFormat(token_str)) {
                                  list_result.add(token_str);
                                }

                        }

                }

                // return array of MAC addresses

                String[] string_list = new String[list_result.size()];
                for (int ndx=0; ndx<string_list.length; ndx++) {
                        string_list[ndx] = (String) list_result.elementAt(ndx);
                }

                return string_list;
        }



    private final static boolean isMacFormat(String maddr) {

            Pattern testReg = Pattern.compile("[0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0 " +
                            "-9a-fA-F]{2}[-:][0-9a-fA-F]{2}");
            Matcher m = testReg.matcher(maddr);
            return m.matches();

        }



    private final static String runIfconfig() throws IOException {

        // Run the ifconfig command.
        Process p = Runtime.getRuntime().exec("ifconfig");

        // Read the results, one character at a time, into a string buffer.
        BufferedInputStream instream = new BufferedInputStream (p.getInputStream());
        int charbyte = -1;
        StringBuffer ip_config_result = new StringBuffer();
        while ((charbyte=instream.read()) != -1) {
            ip_config_result.append((char) charbyte);
        }

        String retval = ip_config_result.toString();

        instream.close();

        return retval;

    }




}
