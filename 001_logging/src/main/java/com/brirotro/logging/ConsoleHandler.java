package com.brirotro.logging;

/**
 * This is the log console output handler. This class extends OutputHandler and outputs
 * log data to the console (stderr). The underlying output object that is then passed to the 
 * logging engine (Logger) is a PrintWriter.
 * 
 *  @see   OutputHandler
 */
public class ConsoleHandler extends OutputHandler {

    /** 
     * Message formatter (derived from Formatter interface)
     */
    private Formatter formatter = null;


    /**
     * Constructor. This sets outputs the log data to the console (stderr)
     */
    public ConsoleHandler() {
        super();
        open(System.err);
    }

    /**
     * Returns message formatter object
     * @return formatter     the message formatter
     */
    public Formatter getFormatter() {
        return formatter;
    }

    /**
     * Sets message formatter
     * @param formatter     the formatter to us in formatting log messages
     */
    void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     *  Write the log record to the output (PrintWriter) object if the log level
     *  configured on this handler is less or equal to the LogRecord Level. 
     *  @param     record          the log record to write.
     */
    public synchronized void writeLog(LogRecord record) {
        if (!isLoggable(record))
            return;

        // formatter has no default; setFormatter must run before the first loggable record reaches
        // here, otherwise this line throws NullPointerException.
        String message = formatter.formatOutput(record);
        getWriter().println(message);
        // Flushed per record so messages appear immediately even if close is never called.
        flush();
    }

    /**
     * This is used to flush the stream; the console stream itself is left open
     */
    public void close() {
        // Only flushes: closing the PrintWriter would also close System.err for the whole process.
        super.flush();
    }
}
