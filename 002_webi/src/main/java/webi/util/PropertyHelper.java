/*
 * Static startup helpers that fill, check and act on the shared ApplicationProperties. The startup
 * listener calls loadUserProperties, validateProperties and checkPaths in that order.
 * loadUserProperties overlays values from the user properties file, and validateProperties checks
 * each required key and sets the JVM time zone. checkPaths creates the temp and DSSI directories
 * and points java.io.tmpdir at the temp directory.
 */
package webi.util;

import com.brirotro.util.GeneralUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;

import medimatrix.api.common.ApplicationProperties;
import medimatrix.api.common.CommonDefines;

import webi.Defines;
import webi.listeners.OnStartContextListener;

public class PropertyHelper {

    /**
     * The constructor is private because every member is static, so the class is never
     * instantiated.
     */
    private PropertyHelper() {
    }
 
    /**
     * Reads Defines.APP_USER_FILE, stores the loaded Properties object as a servlet context
     * attribute and copies every entry into the application properties, replacing any init
     * parameter with the same key.
     */
    public static void loadUserProperties(ServletContextEvent sce){
        ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();

        Properties user_props = new Properties();
        FileInputStream input = null;
        
        try {
            input = new FileInputStream(Defines.APP_USER_FILE);
            user_props.load(input);
            sce.getServletContext().setAttribute(Defines.USER_PROPS, user_props);

            // propertyNames also includes any default entries; keys loaded from a file are always
            // Strings, so the cast holds.
            Enumeration<?> e = user_props.propertyNames();
               while (e.hasMoreElements()) {
                   String key    = (String) e.nextElement();
                   String value  = user_props.getProperty(key);
                   appProps.setProperty(key, value);
               }    
        } 
        catch (IOException io) {
            // A missing or unreadable file is only logged and startup continues, leaving
            // validateProperties to check for the keys it would have supplied.
            Logger.getLogger(OnStartContextListener.class.getName()).log(Level.SEVERE, null, io);
        } 
        finally {
            // The stream is closed in finally so it is released even when load fails partway
            // through.
            try {
                if (input != null) {
                    input.close();
                }
            } 
            catch (IOException io) {
                Logger.getLogger(OnStartContextListener.class.getName()).log(Level.SEVERE, null, io);
            }
        }
    }

    /**
     * Creates the normalized directory, including parents, when it does not exist; the result of
     * mkdirs is not checked.
     */
    public static void checkOutputPath(String location){
        String dssiStore 	= GeneralUtils.normalizePath(location);

        File f				= new File(dssiStore);

        if (! f.exists()) { 
            f.mkdirs();
        }
    }

    /**
     * Needs app.temp and app.setting.dssifiles already set. Only the DSSI path is written back in
     * normalized form; app.temp stays as given, while java.io.tmpdir gets the normalized value.
     */
    public static void checkPaths(){ 
        ApplicationProperties appProps	= ApplicationProperties.getApplicationProperties();

        File f;
        String tempStore	= appProps.getProperty("app.temp");
        tempStore  = GeneralUtils.normalizePath(tempStore);

        f = new File(tempStore);
        if (! f.exists()) { 
          f.mkdirs();
        }
        
        // This changes the temp directory for the whole JVM, not only for this web application.
        System.setProperty("java.io.tmpdir", tempStore);
        
        String dssiStore 	= appProps.getProperty("app.setting.dssifiles");
        dssiStore  = GeneralUtils.normalizePath(dssiStore);

        // Store the normalized path back in the application properties
        appProps.setProperty("app.setting.dssifiles", dssiStore);
        
        f = new File(dssiStore);
        if (! f.exists()) { 
            f.mkdirs();
        }
    }
    
    /**
     * Checks each required key in turn with CommonDefines.checkProperty; how a missing value is
     * reported depends on that method.
     */
    public static void validateProperties(){ 
        ApplicationProperties appProps	= ApplicationProperties.getApplicationProperties();

        String value;

        value = appProps.getProperty("app.name");
        CommonDefines.checkProperty("app.name", value);    
        
        value = appProps.getProperty("app.temp");
        CommonDefines.checkProperty("app.temp", value);    

        value = appProps.getProperty("app.timezone");
        CommonDefines.checkProperty("app.timezone", value);
        
        // This sets the JVM user.timezone from app.timezone right after the key is checked.
        System.setProperty("user.timezone", value); 
       
        value = appProps.getProperty("app.url");
        CommonDefines.checkProperty("app.url", value);
        
        value = appProps.getProperty("app.url");
        CommonDefines.checkProperty("app.url", value);

        value = appProps.getProperty("app.timeout.connect");
        CommonDefines.checkProperty("app.timeout.connect", value);

        value = appProps.getProperty("app.timeout.read");
        CommonDefines.checkProperty("app.timeout.read", value);       
     
        value = appProps.getProperty("app.dssi.prefix");
        CommonDefines.checkProperty("app.dssi.prefix", value);

        value = appProps.getProperty("app.dssi.supplier");
        CommonDefines.checkProperty("app.dssi.supplier", value);

        value = appProps.getProperty("app.setting.dssi.corp.code");
        CommonDefines.checkProperty("app.setting.dssi.corp.code", value);
         
        value = appProps.getProperty("app.setting.dssifiles");
        CommonDefines.checkProperty("app.setting.dssifiles", value);

        value = appProps.getProperty("app.setting.dssi.version");
        CommonDefines.checkProperty("app.setting.dssi.version", value);        
        
        value = appProps.getProperty("app.dssi.file.type.code");
        CommonDefines.checkProperty("app.dssi.file.type.code", value);        
    }
}
