package app.util;

public class EmailSettings {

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



    public void save(IniFile iniFile) {

                iniFile.putString(   "EmailService" , "Name" , serviceName );

                iniFile.putString(   "EmailService" , "Server" , server );
                iniFile.putInt(   "EmailService" , "Port1" , port1 );
                iniFile.putInt(   "EmailService" , "Port2" , port2 );

                iniFile.putBoolean(   "EmailService" , "Authentication" , authentication );
                iniFile.putBoolean(   "EmailService" , "SSL" , ssl );

                iniFile.putString(   "EmailService" , "Site" , site );
                iniFile.putInt(   "EmailService" , "Format" , format );

                iniFile.putInt(   "EmailService" , "MaxAttachmentSize" , maxAttachmentSize );

            }


}
