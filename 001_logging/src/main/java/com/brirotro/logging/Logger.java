package com.brirotro.logging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * This is the logger object (producer)--via API calls from java programs, JSPs--and which gets
 * associated with handlers that write to actual log output. The log handler is the name used as 
 * the container key for the Logger object.
 * 
 */
public class Logger {

    /** 
     * The handlerMap contains the list of handlers (file, console) that have an
     * association with this logger instance.
     *
     *  Key: Handler type (console, file)
     *  Value: the output handler object
     **/
	@SuppressWarnings("rawtypes")
	private HashMap handlerMap = null;
	
    /** The log name */
    private String name = "";
    
    /** 
     * This is the name of the associated log handle.
     */
    private String logHandle = "";

    /**
     * This is a private constructor that prevents instantiation of this class.
     */
    @SuppressWarnings("unused")
	private Logger() {
    }

    /**
     *  This constructor creates a new Logger for the specified logger name.
     *  @param logHandle the configured log handle (name as key into the map of active log instances)
     *  @param name the log name used by the logger instance
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	protected Logger(String logHandle, String name) {

        this.name = name;
        this.logHandle=logHandle;

        // handlerMap also serves as the lock for adding, iterating and closing handlers.
        handlerMap = new HashMap(); 

    }

    /**
     * Called to add any output handler to this Logger.
     * @param handlerType  Is the type of handler to add (file of console)
     * @param handler     is the OutputHandler to add. 
     */
    @SuppressWarnings("unchecked")
	public void addOutputHandler(Integer handlerType, OutputHandler handler) {
        synchronized (handlerMap) {
            // One handler per type: adding a second handler of the same type closes and replaces
            // the first.
            OutputHandler old = (OutputHandler) handlerMap.put(handlerType, handler);
            if (old != null)
                old.close();
        }
    }

    /**
     * This method is called to change the level of the specified handler (keyed by outType). 
     * @param outType   the output type to modify the logging level
     * @param logLevel  is the new logging level. 
     */
    public void changeHandlerLoggingLevel(Integer outType, String logLevel) {
        Level level = Level.INFO;
        try {
            // Any exception from parse, including one caused by a null or unknown name, falls back
            // to INFO.
            level = Level.parse(logLevel);
        }
        catch (Exception error) {
            level = Level.INFO;
        }
        synchronized (handlerMap) {
            OutputHandler outHandler = (OutputHandler) handlerMap.get(outType);
            // A type with no registered handler is silently ignored.
            if (outHandler != null)
                outHandler.setLevel(level);
        }
    }

    /**
     *  This method closes all the handlers associated with this Logger
     */
    public void close() {
        synchronized (handlerMap) {
            @SuppressWarnings("rawtypes")
			Iterator it = handlerMap.entrySet().iterator();
            while (it.hasNext()) {
                @SuppressWarnings("rawtypes")
				Map.Entry me = (Map.Entry) it.next();

                OutputHandler outHandler = (OutputHandler) me.getValue();
                // Handlers stay in the map after being closed.
                outHandler.close();
            }
        }
    }

    /**
     * Returns this logger's name.
     * @return      Returns this logger's name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns this logger's handle name (used to identify this logger instance).
     * @return      Returns this logger's log handle
     */
    public String getLogHandle() {
        return logHandle;
    }
    
    /**
     * This method is provided for logging messages at the informational level
     * @param message message to log. The message is wrapped in a LogRecord
     * with the level set to Level.INFO.
     */
    public void info(String message) {
        output(Level.INFO, message);
    }

    /**
     * Logs a multi-part message at Level.INFO.
     * @param messageParts the message parts to log
     */
    public void info(String[] messageParts) {
        output(Level.INFO, messageParts);
    }

    /**
     * This method is provided for logging security messages
     * @param message message to log. The message is wrapped in a LogRecord
     * with the level set to Level.ALL.
     */
    public void security(String message) {
        output(Level.ALL, message);
    }

    /**
     * Logs a multi-part message at Level.ALL.
     * @param messageParts the message parts to log
     */
    public void security(String[] messageParts) {
        output(Level.ALL, messageParts);
    }

    /**
     * This method is provided for logging messages at the severe level
     * @param message message to log. The message is wrapped in a LogRecord
     * with the level set to Level.SEVERE.
     */
    public void severe(String message) {
        output(Level.SEVERE, message);
    }

    /**
     * Logs a multi-part message at Level.SEVERE.
     * @param messageParts the message parts to log
     */
    public void severe(String[] messageParts) {
        output(Level.SEVERE, messageParts);
    }

    /**
     * This method is provided for logging messages at the warning level
     * @param message message to log. The message is wrapped in a LogRecord
     * with the level set to Level.WARNING.
     */
    public void warning(String message) {
        output(Level.WARNING, message);
    }
    
    /**
     * Logs a multi-part message at Level.WARNING.
     * @param messageParts the message parts to log
     */
    public void warning(String[] messageParts) {
        output(Level.WARNING, messageParts);
    }

    /**
     * This method is provided for logging messages at the fine level
     * @param message message to log. The message is wrapped in a LogRecord
     * with the level set to Level.FINE.
     */
    public void fine(String message) {
        output(Level.FINE, message);
    }

    /**
     * Logs a multi-part message at Level.FINE.
     * @param messageParts the message parts to log
     */
    public void fine(String[] messageParts) {
        output(Level.FINE, messageParts);
    }
    
    /**
     * This method is provided for logging messages at the finer level
     * @param message message to log. The message is wrapped in a LogRecord
     * with the level set to Level.FINER.
     */
    public void finer(String message) {
        output(Level.FINER, message);
    }

    /**
     * Logs a multi-part message at Level.FINER.
     * @param messageParts the message parts to log
     */
    public void finer(String[] messageParts) {
        output(Level.FINER, messageParts);
    }

    /**
     * This method is provided for logging messages at the finest level
     * @param message message to log. The message is wrapped in a LogRecord
     * with the level set to Level.FINEST.
     */
    public void finest(String message) {
        output(Level.FINEST, message);
    }

    /**
     * Logs a multi-part message at Level.FINEST.
     * @param messageParts the message parts to log
     */
    public void finest(String[] messageParts) {
        output(Level.FINEST, messageParts);
    }

    /**
     * This private method accepts the message along with the logging level to perfrom the
     * logging operation for the configured outputs (e.g., file and console) associated
     * with this Logger.
     * 
     * @param level     is the logging level
     * @param message   is the formatted message string
     */
    private void output(Level level, String message) {
        if (level == null) {
            // A null level fails here, before any handler's isLoggable sees it.
            throw new NullPointerException();
        }
        // check if message is populated--if not return--do nothing
        if (message == null) {
            // Null messages are dropped silently; an empty string is still logged.
            return;
        }

        // create log record
        LogRecord lr = new LogRecord();
        // One record is built per call, and the same instance is passed to every handler.
        lr.setLevel(level);
        lr.setMessage(message);
        lr.setLogName(name);
        lr.setLogHandle(logHandle);

        // The lock is held while each handler writes, so handlers cannot be added or changed
        // mid-dispatch; the lock order is handlerMap first, then the handler's synchronized
        // writeLog.
        synchronized (handlerMap) {
            @SuppressWarnings("rawtypes")
			Iterator it = handlerMap.entrySet().iterator();
            // HashMap order is unspecified, so the order in which handlers write is not fixed.
            while (it.hasNext()) {
                @SuppressWarnings("rawtypes")
				Map.Entry me = (Map.Entry) it.next();
                OutputHandler outHandler = (OutputHandler) me.getValue();
                outHandler.writeLog(lr);
            }
        }
    }

    /**
     * This private method accepts the message parts along with the logging level to perfrom the
     * logging operation for the configured outputs (e.g., file and console) associated
     * with this Logger.
     * 
     * @param level          is the logging level
     * @param messageParts   are the message parts
     */
    private void output(Level level, String[] messageParts) {
        if (level == null) {
            throw new NullPointerException();
        }
        // check if message is populated--if not return--do nothing
        if (messageParts == null) {
            // Only a null array is dropped; an empty array still produces a multi-part record.
            return;
        }

        // create log record
        LogRecord lr = new LogRecord();
        lr.setLevel(level);
        // Only the parts are set, so getMessage on this record returns null.
        lr.setMessageParts(messageParts);
        lr.setLogName(name);
        lr.setLogHandle(logHandle);

        // Same locking and dispatch order as the single-message output.
        synchronized (handlerMap) {
            @SuppressWarnings("rawtypes")
			Iterator it = handlerMap.entrySet().iterator();
            while (it.hasNext()) {
                @SuppressWarnings("rawtypes")
				Map.Entry me = (Map.Entry) it.next();
                OutputHandler outHandler = (OutputHandler) me.getValue();
                outHandler.writeLog(lr);
            }
        }
    }
}
