/*
 * Collects shared string constants: the user settings file path, property and run-mode keys, and
 * the key under which the API connection is stored.
 */
package webi;

public class Defines
{
    public final static String APP_USER_FILE = "./conf/user-settings.properties";
        
    static public final String USER_PROPS = "USER_PROPS";

	static public final String RUN_STAND_ALONE = "standalone";
	static public final String RUN_UI = "ui";
    
    static public final String AUTHENTICATOR = "authenticator";
    static public final String API_CONNECTION = "apiconnect";
    
    static public String JAVA_OBJECT = "javaobject_v2";
}
