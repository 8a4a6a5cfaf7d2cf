package com.brirotro.logging;

import java.util.logging.Level;

/**
 * This is the LogRecord base implementation. This class capures
 * the information necessary to log a message to actaul output handlers.
 * 
 * @see   FileHandler
 * @see   ConsoleHandler
 */
public class LogRecord {

    /**
     * Level used in determining whether or not the record is written out.
     *  Records are written out only when the current level matches or
     *  exceeds the Logger level configuration.
     */
    private Level level;

    /**
     * The primary message used to log a notification (informational or error)
     */
    private String message;
    
    /**
     * Logger name (use to determine if the LogRecord is destined for the current output
     * context.
     */
    private String logName = "";
    
    /**
     * Logger handle
     */
    private String logHandle = "";
    
    /**
     *  The name of the class that issued the logging call.
     */
    private String sourceClassName;

    /**
     *  The name of the method that issued the logging call.
     */
    private String sourceMethodName;
    
    /**
     * List of message parts. Use when the LogRecord has multimple parts, 
     * for example when the different parts will be formatter with different content.
     */
   private String[] messageParts;
   /**
    * Becomes true on any setMessageParts call, even with null, and is never reset.
    */
   private boolean isMultiplePart = false;
    
    
    /**
     * Sets the level
     * @param level the level specified
     */
    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Return the logging level 
     * @return level
     */
    public Level getLevel() {
        return level;
    }

    /**
     * Log message text
     * @param message the message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Return the message
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Log message parts
     * @param messageParts the message parts
     */
    public void setMessageParts(String[] messageParts) {
        // The parts path leaves message null, so formatters should check getIsMultiplePart before
        // using getMessage.
        this.isMultiplePart = true;
    	this.messageParts = messageParts;
    }
    
    /**
     * Does the log record have multiple parts?
     * @return True if LogRecord contains multiple parts, otherwise false.
     */
    public boolean getIsMultiplePart() {
        return isMultiplePart;
    }

    /**
     * Return the message parts
     * @return the message
     */
    public String[] getMessageParts() {
        return messageParts;
    }
    
    
    /**
     * Sets the the logger name (from Logger).
     * @param logName the log name to set
     */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    /**
     * Returns the logger name specified
     * @return the logName
     */
    public String getLogName() {
        return logName;
    }
    
    /**
     * Sets the logger handle (from Logger).
     * @param logHandle the log handle to set
     */
    public void setLogHandle(String logHandle) {
        this.logHandle = logHandle;
    }

    /**
     * Returns the logger handle
     * @return the logger handle
     */
    public String getLogHandle() {
        return logHandle;
    }   
    
    /**
     * Set the name of the class that (allegedly) called the logging method. 
     * @param sourceClassName   the name of the class that (allegedly) called the logging method.
     */
    void setSourceClassName(String sourceClassName) {
        this.sourceClassName = sourceClassName;
    }

    /**
     * Returns the name of the class that (allegedly) called the logging method. 
     * @return the name of the class that allegedly issued the logging call.
     */
    public String getSourceClassName() {
        return sourceClassName;
    }

    /**
     * @param sourceMethodName the sourceMethodName to set
     */
    void setSourceMethodName(String sourceMethodName) {
        this.sourceMethodName = sourceMethodName;
    }

    /**
     * @return the sourceMethodName
     */
    public String getSourceMethodName() {
        return sourceMethodName;
    }


    /**
     * This method is used to set the calling class name and method to be logged
     */
    public void findCaller() {

        // Must equal Logger's fully qualified name; renaming or moving Logger stops the frame
        // search from matching.
        final String LOGGER = "com.brirotro.logging.Logger";
        // Index 0 is this method, followed by its callers, innermost first.
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String cname;
        
        // get to the code where log message is generated
        int ix = 0;
        // Skips findCaller's own frames and every frame above Logger until the first Logger frame.
        // If no Logger frame is on the stack, both loops run to the end and the source fields stay
        // unset.
        while (ix < stack.length) {
            StackTraceElement frame = stack[ix];
            cname = frame.getClassName();
            if (cname.equals(LOGGER)) {
                break;
            }
            ix++;
        }

        // get to the code after the call to log the generated message
        while (ix < stack.length) {
            // The first frame after the run of Logger frames is the code that called the Logger.
            StackTraceElement frame = stack[ix];
            cname = frame.getClassName();
            if (!cname.equals(LOGGER)) {
                // We've found the relevant frame
                setSourceClassName(cname);
                setSourceMethodName(frame.getMethodName());
                return;
            }
            ix++;
        }
    }
}
