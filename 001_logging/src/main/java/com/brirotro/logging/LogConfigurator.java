package com.brirotro.logging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * This class is used to handle the creation and configuration of new loggers as well as
 * managing  an existing logger instance. This also handles the closure of file and console
 * handler streams on loggers being managed by this class. 
 * 
 */
public class LogConfigurator {

    /** The single instance of this class */
    private final static LogConfigurator INSTANCE = new LogConfigurator();

    /**
     * A map of currently managed logger objects. The key for each Logger object is the logger log handle.
     */
    @SuppressWarnings("unchecked")
	static HashMap logInstances = new HashMap();

    /**
     *  This is a private constructor that prevents instantiation of this class by sub-classes.
     */
    private LogConfigurator() {
    }

    /**
     * This returns the singleton LogConfigurator instance
     * @return  the single instance of this class (LogConfigurator)
     */
    public static LogConfigurator getLogConfigurator() {
        return INSTANCE;
    }

    /**
     * Return the logger corresponding to the input log handle.
     * @param logHandle     the logger key - used to access this logger from the logfile initialization,
     * @return              the Logger that corresponds to the input log handle
     */
    public Logger getLog(String logHandle) {
        // Returns null for an unknown handle, and for every handle after shutDownLoggers has
        // cleared the map.
        return (Logger) logInstances.get(logHandle);
    }

    /**
     * Create a new logging instance. Once the Logger is created, it can be initialized and configured with
     * desired logging outputs (file and console).
     *  
     * @param logHandle     The log handle that is used as the key within the Map container holding the active
     *                      logging instances. This is used in the log creation as well
     *                      as when retrieving the logger object.
     * @param logName       The log name (used by the Logger object). For the file handler, the log name is 
     *                      combined with its creation date (yyyyMMdd format).
     * @return              A ConfigureLog is returned. This object provides the interface to configure the
     *                      logger. The log file initialization is performed using the ConfigureLog object.
     * @see ConfigureLog
     */
    public synchronized ConfigureLog createNewLog(String logHandle, String logName) {

        if (logHandle == null || logHandle.length() == 0) {
            throw new IllegalArgumentException("Need a log handle to create a log object");
        }

        if (logName == null || logName.length() == 0) {
            throw new IllegalArgumentException("Need a log file name to create a log object");
        }

        Logger log = new Logger(logHandle, logName);

        // A logger already stored under this handle is closed and replaced.
        Logger old = (Logger) logInstances.put(logHandle, log);
        if (old != null)
            old.close();

        // The ConfigureLog is bound to this Logger object, not to the handle, so it keeps
        // configuring this logger even if the handle is later reused.
        return new ConfigureLog(log);
    }

    /**
     * This closes all loggers 
     */
    public synchronized void shutDownLoggers() {
    	@SuppressWarnings("unchecked")
		Iterator it = logInstances.entrySet().iterator();
        while (it.hasNext()) {
        	@SuppressWarnings("rawtypes")
			Map.Entry me = (Map.Entry) it.next();

        	Logger log = (Logger) me.getValue();
            // Each Logger closes all of its handlers; console handlers only flush.
            log.close();
        }

        // Cleared after closing, so getLog returns null for every handle from here on.
        logInstances.clear();
    }

    /**
     *  An inner class that handles the configuration for the file handler (output) and
     *  associates it with the newly created Logger object.
     */
    public class ConfigureLog {

        /** The logger (Logger) object being configured */
		private Logger log = null;

        /**
         * Constructor. 
         * @param log        Is the Logger to be configured 
         */
        ConfigureLog(Logger log) {
            this.log = log;
        }

        /**
         * Initialize a file handler for the new Logger specified in ConfigureLog object.
         * @param logLocation   is the directory path where the log file is written. This value is mandatory.
         * @param formatterFQN  is the fully qualified class name of the log message formatter, a class
         *                      implementing Formatter. This value is mandatory.
         * @param logLevel      optional - logging level desired for this log (defaults to INFO)
         * @param logCount      the number of log files to retain over time; setting the value to zero, means that log
         *                      files will not be deleted
         * @throws IOException  is thrown during configuration errors
         */
        public synchronized void configureFileLogging(String logLocation, String formatterFQN, String logLevel, int logCount)
                        throws IOException {

            // configure file handler
            Level level = Level.INFO;
            // A null or empty level means INFO.
            if (logLevel == null || logLevel.length() == 0) {
                logLevel = "INFO";
            }

            try {
                // Any exception from parse also falls back to INFO, so an unknown level name never
                // stops configuration.
                level = Level.parse(logLevel);
            } catch (Exception err) {
                level = Level.INFO;
            }

            if (logLocation == null || logLocation.length() == 0) {
                throw new IOException("Need a log path");
            }

            if (formatterFQN == null || formatterFQN.length() == 0) {
                throw new IOException("Need a log file output formatter");
            }

            Formatter formatter = getFormatterObj(formatterFQN);

            // getFormatterObj returns null when the class cannot be loaded or instantiated;
            // instanceof is false for null, so that case becomes this IOException.
            if (!(formatter instanceof Formatter))
                throw new IOException("Output formatter object must implement Formatter Interface");

            // The file is named after the Logger's name, not its handle, and is created here,
            // while the handler level is still OFF until setLevel below.
            FileHandler fileHandler = new FileHandler(log.getName(), logLocation);
            fileHandler.setOutputType(OutputHandler.FILE_HANDLER);
            fileHandler.setLevel(level);
            fileHandler.setFormatter(formatter);
            fileHandler.setLogCount(logCount);
            // Handlers are keyed by type, so a second call closes and replaces the earlier file
            // handler.
            log.addOutputHandler(OutputHandler.FILE_HANDLER, fileHandler);
        }

        /**
         * Initialize a console handler for the new Logger specified in ConfigureLog object.
         * @param formatterFQN  is the fully qualified class name of the log message formatter, a class
         *                      implementing Formatter. This value is mandatory.
         * @param logLevel      optional - logging level desired for this log (defaults to INFO)
         * @throws IOException  is thrown during configuration errors
         */
        public synchronized void configureConsoleLogging(String formatterFQN, String logLevel) throws IOException {
            // configure console handler
            Level level = Level.INFO;
            if (logLevel == null || logLevel.length() == 0) {
                logLevel = "INFO";
            }

            try {
                level = Level.parse(logLevel);
            } catch (Exception err) {
                level = Level.INFO;
            }

            if (formatterFQN == null || formatterFQN.length() == 0) {
                throw new IOException("Need a log file output formatter");
            }

            Formatter formatter = getFormatterObj(formatterFQN);

            if (!(formatter instanceof Formatter))
                throw new IOException("Output formatter object must implement Formatter");

            ConsoleHandler consoleHandler = new ConsoleHandler();
            consoleHandler.setOutputType(OutputHandler.CONSOLE_HANDLER);
            consoleHandler.setLevel(level);
            consoleHandler.setFormatter(formatter);
            // Keyed by type like the file handler, so a second call replaces the earlier console
            // handler.
            log.addOutputHandler(OutputHandler.CONSOLE_HANDLER, consoleHandler);
        }

        /**
         *  Returns Formatter instance if input formatter name corresponds to a component
         *  that supports the interface; null if the class cannot be loaded or instantiated
         *  @param  formatter   The fully qualified class name of the formatter
         *  @return formatter          The Formatter object requested
         *  @see FileHandler
         *  @see ConsoleHandler
         */
        @SuppressWarnings({ "rawtypes", "unchecked" })
		private Formatter getFormatterObj(String formatter) {
            Class clazz = null;
            Object f = null;
            try {
                // newInstance below needs an accessible no-argument constructor; otherwise f stays
                // null.
                clazz = Class.forName(formatter);

                try {
                    f = clazz.newInstance();
                } catch (IllegalAccessException error1) {
                } catch (InstantiationException e) {
                }
            } catch (ClassNotFoundException error) {
            }
            // A loaded class that does not implement Formatter also gives null.
            return f instanceof Formatter ? (Formatter) f : null;
        }
    }
}
