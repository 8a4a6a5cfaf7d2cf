/* Stand-in for the outside API gateway client: the application-wide property table. */
package medimatrix.api.common;

import com.brirotro.logging.LogConfigurator;
import com.brirotro.logging.Logger;

import java.util.Properties;

public class ApplicationProperties extends Properties {

    private static final long serialVersionUID = 1L;

    private static final ApplicationProperties INSTANCE = new ApplicationProperties();

    private ApplicationProperties() {
    }

    public static ApplicationProperties getApplicationProperties() {
        return INSTANCE;
    }

    /**
     * @return the application log that ConfigAppLogger started
     */
    public Logger getApplicationLogger() {
        return LogConfigurator.getLogConfigurator().getLog(ConfigAppLogger.LOG_HANDLE);
    }
}
