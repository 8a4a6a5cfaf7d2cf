/*
 * Sets up one log named "example" with a file handler at FINE and a console handler at INFO,
 * writes records at several levels, then lowers the console level while running and shuts every
 * log down. The configurator holds the logs: a log must be created and configured before getLog
 * finds it, and shutDownLoggers comes last.
 */
import com.brirotro.logging.LogConfigurator;
import com.brirotro.logging.Logger;
import com.brirotro.logging.OutputHandler;

/**
 * Shows the logging library as a program uses it. Run from 001_logging after the build:
 * java -cp target/classes example/LogExample.java
 */
public class LogExample {

    public static void main(String[] args) throws Exception {
        LogConfigurator configurator = LogConfigurator.getLogConfigurator();

        LogConfigurator.ConfigureLog config = configurator.createNewLog("example", "example");
        // The formatter is given by class name and resolved at run time; the last argument, 3, is
        // the rotation count for older daily files.
        config.configureFileLogging("target/example-logs", "com.brirotro.logging.formatter.GeneralFormatter", "FINE", 3);
        config.configureConsoleLogging("com.brirotro.logging.formatter.DebugFormatter", "INFO");

        Logger log = configurator.getLog("example");
        log.info("Example started");
        log.warning(new String[] {"Disk space", "low"});
        log.severe("Something failed");
        // FINE ranks below the console's INFO, so this record reaches only the file.
        log.fine("Only in the file: the console logs from INFO");

        log.changeHandlerLoggingLevel(OutputHandler.CONSOLE_HANDLER, "FINE");
        // After the change above, the console handler passes FINE too, so this record goes to both
        // outputs.
        log.fine(new String[] {"Now on the console", "too"});

        // Closes the handlers and forgets the logs, so getLog would return null after this.
        configurator.shutDownLoggers();
        System.out.println("File log written to target/example-logs");
    }
}
