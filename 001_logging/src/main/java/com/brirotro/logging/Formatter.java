package com.brirotro.logging;

/**
 * 
 * Interface for the various message formatting logic 
 */
public interface Formatter {

    /**
     * Returns formatted log message data  
     * @param logRecord LogRecord object
     * @return Formatted String
     */
    String formatOutput(LogRecord logRecord);

}
