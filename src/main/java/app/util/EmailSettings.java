/*
 * Holds one email service's server, ports, authentication, SSL, site, format and attachment-size
 * settings, and writes them into an IniFile under the single EmailService section.
 */
package app.util;

public class EmailSettings {

        /**
         * These are public non-final statics, so any code can reassign them.
         */
        public static int MODE_FIRST  = 0;
        public static int MODE_SECOND = 1;

    private String serviceName;

    private String server;
    private int port1;
    private int port2;

    private boolean authentication;
    private boolean ssl;

    private String site;
    private int format;



    // Maximum attachment size
    private int maxAttachmentSize;

    public static String SERVICE_NAME = "Custom Service";



    /**
     * Writes every instance field as its own key. The static SERVICE_NAME and MODE values are not
     * written.
     */
    public void save(IniFile iniFile) {

                iniFile.setString(   "EmailService" , "Name" , serviceName );

                iniFile.setString(   "EmailService" , "Server" , server );
                iniFile.setInt(   "EmailService" , "Port1" , port1 );
                iniFile.setInt(   "EmailService" , "Port2" , port2 );

                iniFile.setBoolean(   "EmailService" , "Authentication" , authentication );
                iniFile.setBoolean(   "EmailService" , "SSL" , ssl );

                iniFile.setString(   "EmailService" , "Site" , site );
                iniFile.setInt(   "EmailService" , "Format" , format );

                iniFile.setInt(   "EmailService" , "MaxAttachmentSize" , maxAttachmentSize );

            }


}
