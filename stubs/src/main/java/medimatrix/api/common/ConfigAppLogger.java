/* Stand-in for the outside API gateway client: starts the application log. */
package medimatrix.api.common;

import com.brirotro.logging.LogConfigurator;

import java.io.IOException;

/**
 * Starts the application log: a file log in the folder of the setting app.log.folder, named after
 * app.name, and the console. The settings app.log.level and app.log.count are optional.
 */
public class ConfigAppLogger {

    static final String LOG_HANDLE = "application";

    static final String FORMATTER = "com.brirotro.logging.formatter.GeneralFormatter";

    public void startApplicationLog() {
        try {
            startFileLog(LOG_HANDLE, "").configureConsoleLogging(FORMATTER,
                ApplicationProperties.getApplicationProperties().getProperty("app.log.level"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the application log: " + e.getMessage(), e);
        }
    }

    static LogConfigurator.ConfigureLog startFileLog(String handle, String suffix) throws IOException {
        ApplicationProperties props = ApplicationProperties.getApplicationProperties();
        LogConfigurator.ConfigureLog config = LogConfigurator.getLogConfigurator()
            .createNewLog(handle, props.getProperty("app.name") + suffix);
        config.configureFileLogging(props.getProperty("app.log.folder"), FORMATTER,
            props.getProperty("app.log.level"), Integer.parseInt(props.getProperty("app.log.count", "0")));
        return config;
    }
}
