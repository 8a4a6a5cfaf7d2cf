package com.brirotro.logging;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.logging.Level;

/**
 *  This is the output handler base class. There are actual implementations for
 *  the file and console handlers. This class identifies the logging level and the
 *  default object used in writing the log records. File and console handlers include
 *  additional attributes that are applicable when they write their respective output
 *  types.
 *  
 *  @see   FileHandler
 *  @see   ConsoleHandler
 */
public abstract class OutputHandler {

    /** Define Value Used in Specifying the Log file Handler Type **/
    public static final Integer FILE_HANDLER = new Integer(100);

    /** Define Value Used in Specifying the Console Handler Type **/
    public static final Integer CONSOLE_HANDLER = new Integer(200);

    /** Value of Level.OFF; a handler at this level logs nothing **/
    private final int offValue = Level.OFF.intValue();

    /** 
     * Log Level of this Output Handler. The output handler should spool all
     * LogRecords whose level is greater than or equal to its log level. By default,
     * all OutputHandler instances will have a Level of Level.OFF.
     **/
    protected Level level = Level.OFF;

    /** Character Output Writer (PrintWriter) **/
	protected PrintWriter pw = null;

    /** Type of handler (for locating Output Handler from Logger)**/
    protected Integer outType = new Integer(0);

	/**
	 * Set the output type (Handler Type)
	 * @param outType is the type of handler (FILE or CONSOLE_HANDLER)
	 */
	public void setOutputType(Integer outType) {
		this.outType = outType;
	}

	/**
	 * Get the output type (Handler Type)
	 * @return outType is the type of handler (FILE or CONSOLE_HANDLER)
	 */
	public Integer getOutputType() {
		return outType;
	}

    /**
     * Method used to specify the log level for this Output Handler
     * @param level specified log level.
     * @see Level
     */
    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Method used to retrieve the log level being set for this Output Handler
     * @return the log level of this Output Handler
     * @see Level
     */
    public Level getLevel() {
        return level;
    }

    /**
     * Method used to retrieve the character output stream (PrintWriter) used in writing
     * the log output.
     * 
     * @return the PrintWriter used in writing the log
     */
    public PrintWriter getWriter() {
    	return pw;
    }
    
    /**
     * Check if a given log record should be published.
     * @param record a log record
     * @return true if the log record should be published.
     */
    public boolean isLoggable(LogRecord record) {
        // Should we publish this record.
        Level recordLevel = record.getLevel();

        // A record with a null level throws NullPointerException here.
        int levelRecordValue = recordLevel.intValue();
        int levelValue = level.intValue();

        // A record passes when its level value is at least the handler's; a handler at OFF blocks
        // every record, whatever the record's value.
        if (levelRecordValue >= levelValue && levelValue != offValue) {
            return true;
        }

        return false;
    }

    /**
     * Abstract method used in log file handler and console handler implementations
     * to output a log message.
     * @param record       The log record
     */
    public abstract void writeLog(LogRecord record);

    /** 
     * This method is used to create an opened (open) character output stream
     * This is invoked after this class is instantiated.
     * @param outputStream  is the output stream wrapped by the PrintWriter
     */
    public void open(OutputStream outputStream) {
        // The previous writer is only replaced here, not closed; FileHandler closes it before
        // calling open again.
        pw  = new PrintWriter(outputStream);
    }
    
    /** 
     * This method is used to flush open (open) character output stream
     */
    public void flush() {
    	// pw starts null, so calling this before open throws NullPointerException.
    	pw.flush();
   }

    /** 
     * This method is used to flush and close an open (open) character output stream
     */
    public void close() {
    	flush();
    	// After close, PrintWriter writes do not throw; instead they set the error flag that
    	// checkError reports.
    	pw.close();
    }
}
