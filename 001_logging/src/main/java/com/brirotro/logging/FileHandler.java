package com.brirotro.logging;

import com.brirotro.util.GeneralUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 *  This class is the file output handler. The OutputHandler interface defines the base functionality
 *  that this class extends. The underlying output object that is then passed to the logging engine 
 *  (Logger) is a PrintWriter.
 *  
 *  
 *  @see   OutputHandler
 */
public class FileHandler extends OutputHandler {

    /**
     * Date formatter used in the generation of a time stamped log file name
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

    /**
     * The log name to use in the naming of all log output files ('<logName>-yyyyMMdd.log')
     */
    private String logName = "";

    /**
     * The log file location/path
     */
    private String logPath = "";

    /**
     *  Log file counter - maximum number of log files to be kept active. The oldest
     *  log files are deleted when this value is reached. (The default number of saved logs
     *  is 1.)
     */
    private int logCount = 1;

    /**
     * Time stamp used to control when to rollover the log file (typically daily).
     * This value is set the the new 'yyyyMMdd' string when the log file is rolledover
     */
    private String rotatePoint = "";

    /**
     * Message formatter (derived from Formatter interface
     */
    private Formatter formatter = null;


    /**
     * Default constructor - not to be used.
     */
    protected FileHandler() {
        super();
    }

    /**
     *  Constructor - a log file is created based on the input parameter log name and
     *  location (path) values in order to create the log output object (PrintWriter).
     *  
     *  @param logName    the name to use in log file naming ('<logName>-yyyyMMdd.log')
     *  @param logPath    is the directory path where the log file is written
     */
    public FileHandler(String logName, String logPath) {
        super();
        this.logName = logName;
        this.logPath = logPath;
        Calendar now = Calendar.getInstance(Locale.US);
        // rotatePoint holds the yyyyMMdd stamp of the open file, so each file is named
        // '<logName>-yyyyMMdd.log'; writeLog compares the current date against this string.
        rotatePoint = dateFormatter.format(now.getTime());
        String logNamePattern = logName + "-" + rotatePoint;
        File f = new File(logPath);
        // Missing parent directories are created; if that fails, the problem shows up only when
        // openLogFile cannot create the file.
        if (!f.exists())
            f.mkdirs();
        openLogFile(logNamePattern);
    }

    /**
     * Returns the base name used in forming the output log file. The actual log files have 
     * their creation date appended in the format "yyyyMMdd".
     * @return logName    is the log file name
     */
    public String getLogName() {
        return logName;
    }

    /**
     * Returns the directory path where log files are written.
     * @return      the directory path where log files are written
     */
    public String getLogPath() {
        return logPath;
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
     * Sets the number of log files to retain. This is the number of logs to retain
     * as a 'rolling history'. Setting the value to zero, means that log files will
     * not be deleted; otherwise this value should be greater than zero.
     * @param logCount is the number of current log files to retain
     */
    void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    /**
     * Returns the log count - the number of log files to retain (e.g., current day,
     * previous day, etc.).
     * 
     * @return     the number of log files to retain
     */
    public int getLogCount() {
        return logCount;
    }

    /**
     *  Write the out the log record to the output (PrintWriter) object if the log level
     *  configured on this handler is less or equal to the LogRecord Level. A new log file
     *  is opened when the date stamp (yyyyMMdd String) has changed since the current file
     *  was opened; the oldest log files are then deleted.
     *  
     *  If the number of log files being kept (logCount) is zero, then the oldest log files
     *  are not deleted.
     *  
     *  When a log file is opened because of an I/O error, a new file is created with the same 
     *  time stamp (yyyyMMdd String).
     *  
     *  @param     record          the log record to write.
     */
    public synchronized void writeLog(LogRecord record) {
        if (!isLoggable(record))
            return;

        Calendar now = Calendar.getInstance(Locale.US);
        String strDate = dateFormatter.format(now.getTime());
        // Rotation happens on the first loggable record whose date string differs from
        // rotatePoint, not at midnight itself; a day with no records gets no file.
        if (!strDate.equals(rotatePoint)) {
            // disable logging on this handler while rotating
            Level oldLevel = getLevel();
            setLevel(Level.OFF);

            // The old file is closed before cleanup so it is complete when it is listed and
            // counted.
            close();

            // Runs before the new file exists, so it keeps logCount older files; once openLogFile
            // runs there can be logCount + 1 files, e.g. logCount 3 leaves three older files plus
            // the new one.
            removeOldLogs();

            // reset rotate time and date for log file rotation
            rotatePoint = dateFormatter.format(now.getTime());
            String logNamePattern = logName + "-" + rotatePoint;
            openLogFile(logNamePattern);

            // restore Log object back to normal
            setLevel(oldLevel);

            // The record that triggered rotation goes to the new file, written after the level has
            // been restored.
            String message = formatter.formatOutput(record);
            getWriter().println(message);

        } else {

            // write out log message
            String message = formatter.formatOutput(record);
            getWriter().println(message);
        }
        // checkError flushes the writer, so each record reaches the file here; it also returns
        // true once the writer is closed or an earlier write has failed.
        boolean ioError = getWriter().checkError();
        if (ioError) {
            // try to open file handle and write last log message
            close();
            String logNamePattern = logName + "-" + rotatePoint;
            // Reopens in append mode under the same date stamp and writes the record once more;
            // the result of this retry is not checked.
            openLogFile(logNamePattern);
            String message = formatter.formatOutput(record);
            getWriter().println(message);
        }
    }

    /**
     * This is used to flush and close the log file output stream (i.e., file)
     */
    public void close() {
        super.close();
    }

    /**
     * This method is responsible for logic used to delete older files and retain only the 
     * configured number of log files. 
     */
    private void removeOldLogs() {
        // Zero keeps every file.
        if (logCount == 0)
            return; // retain all logs

        File dir = new File(logPath);
        // only consider this log's files, '<logName>-yyyyMMdd.log', not those of a log whose
        // name starts with this one's
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.matches(Pattern.quote(logName) + "-\\d{8}\\.log"))
                    return true;
                else
                    return false;
            }
        };
        // The names are sorted next; the fixed-width yyyyMMdd stamp makes name order match date
        // order, so the oldest files come first.
        String[] children = dir.list(filter);

        // sort by name, i.e. by date stamp, oldest first
        Arrays.sort(children);

        // delete oldest logs - retain only the number of files specificed
        // by logCount
        if (children.length > logCount) {
            // Deletes the first length - logCount names, e.g. 5 files with logCount 3 deletes the
            // two oldest.
            for (int i = 0; i < children.length - logCount; i++) {
                String filename = children[i];
                File f = new File(logPath, filename);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * This method is called to open log files to be written to.
     * @param  logNamePattern   Is the pattern (file name) used in the naming of the log file
     *                          (logNamePattern + ".log"), e.g., myapp-yyyyMMdd.log 
     */
    private void openLogFile(String logNamePattern) {
        // open new log handle
        String path = GeneralUtils.normalizePath(logPath, logNamePattern) + ".log";

        FileOutputStream fout = null;
        try {
            // true appends, so opening again on the same day continues the existing file instead
            // of truncating it.
            fout = new FileOutputStream(path, true);
        } catch (FileNotFoundException ex) {
            // An open failure is reported on stderr and is not rethrown here.
            System.err.println(ex.getMessage());
        }
        open(fout);
    }
}
