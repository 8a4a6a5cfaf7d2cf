/*
 * Runs once when the web application starts and builds the shared ApplicationProperties singleton
 * that the servlets read. Servlet context init parameters are copied in first, then the user
 * properties file is overlaid, so a key in both ends up with the file's value. The required keys
 * are validated, and the two loggers are started. A RestfulController aimed at app.url is stored
 * under Defines.API_CONNECTION before the output directories are created. The servlet container
 * finishes this method before it initializes any servlet, so servlets can pick up the controller
 * in their field initializers.
 */
package webi.listeners;

import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import medimatrix.api.common.ApplicationProperties;
import medimatrix.api.common.ConfigAppLogger;
import medimatrix.api.common.ConfigSuccessLogger;
import medimatrix.api.webgateway.RestfulController;

import webi.Defines;
import webi.util.PropertyHelper;

public class OnStartContextListener implements ServletContextListener {

    @Override
    public void contextInitialized (ServletContextEvent sce)
    {
        Logger.getLogger(OnStartContextListener.class.getName()).log(Level.INFO,">>> STARTING EMBEDDED WEB APP CONTEXT INIT <<<");
        
        Logger.getLogger(OnStartContextListener.class.getName()).log(Level.INFO,">>> Loading Web ApplicationProperties <<<");
   
        // The same singleton instance is returned to every caller, so values set here are visible
        // to Authenticate, Invoice and PropertyHelper.
        ApplicationProperties appProps	= ApplicationProperties.getApplicationProperties();
		    
        @SuppressWarnings("unchecked")
        Enumeration<String> e = sce.getServletContext().getInitParameterNames(); 
        
        // Each init parameter from the deployment descriptor becomes an application property under
        // the same key.
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            String value = sce.getServletContext().getInitParameter(key);
            appProps.setProperty(key, value);
        }
            
        Logger.getLogger(OnStartContextListener.class.getName()).log(Level.INFO,">>> Loading Web User Properties <<<");
        // This must come before validateProperties, because required keys may come only from the
        // user file.
        PropertyHelper.loadUserProperties(sce);
        // Validation runs before anything reads app.url or app.temp below; it also sets the
        // user.timezone system property.
        PropertyHelper.validateProperties();

        Logger.getLogger(OnStartContextListener.class.getName()).log(Level.INFO,">>> Loading Web Application Loggers <<<");
        ConfigAppLogger appLog = new ConfigAppLogger();
        appLog.startApplicationLog();

        ConfigSuccessLogger successLog = new ConfigSuccessLogger();
        successLog.startApplicationLog();
        
        Logger.getLogger(OnStartContextListener.class.getName()).log(Level.INFO,">>> Loading Restful Controller <<<"); 
        RestfulController controller = new RestfulController();
        String url = appProps.getProperty("app.url");
        // The controller is built from the already validated app.url and then stored in the shared
        // properties as an object, not a string.
        controller.init(url,Defines.JAVA_OBJECT); 
        appProps.put(Defines.API_CONNECTION, controller);

        // This comes last because it needs app.temp and app.setting.dssifiles, which were
        // validated above.
        PropertyHelper.checkPaths();
         
        Logger.getLogger(OnStartContextListener.class.getName()).log(Level.INFO,">>> FINISHED EMBEDDED WEB APP CONTEXT INIT <<<");
    }   
    
    @Override
    public void contextDestroyed (ServletContextEvent sce) 
    {
        Logger.getLogger(OnStartContextListener.class.getName()).log(Level.INFO,">>> EMBEDDED WEB APP CONTEXT DESTROYED <<<");
        
		    // The shared application logger is used here instead of java.util.logging, so the stop
		    // message goes to the application's own log.
		    ApplicationProperties appProps	= ApplicationProperties.getApplicationProperties();

        appProps.getApplicationLogger().severe(">>> EMBEDDED WEB APP HAS STOPPED <<<");
    }

}
