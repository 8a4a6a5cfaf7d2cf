/*
 * Builds a debug log line from a LogRecord: the current date and time, the level, the source
 * class, the source method, then either the single message or each message part, separated by two
 * spaces. A MessageFormat pattern is assembled to match the argument array, and the record's
 * caller fields are filled in first when either is missing.
 */
package com.brirotro.logging.formatter;

import com.brirotro.logging.Formatter;
import com.brirotro.logging.LogRecord;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class is responsible for formatting output for Debug logging type.
 */
public class DebugFormatter implements Formatter{
    
    public DebugFormatter(){
    }
    
    public String formatOutput(LogRecord record){
       Calendar _calendar = Calendar.getInstance(Locale.US);
       String _formattingPattern = null;
       Object[] _messageParts = null;
       Object[] _formatParameters = null;
       /* If source class/method names have not yet been set for this log record,
        * findCaller will set them.*/
       if (record.getSourceClassName() == null || record.getSourceMethodName() == null){
            record.findCaller();
       }
       // Single-part records use a fixed five-slot pattern with the default time style, while
       // multi-part records use the long time style.
       if (record.getIsMultiplePart() == false){
           _formatParameters = new Object[5];
           _formatParameters[0] = _calendar.getTime();
           _formatParameters[1] = record.getLevel();
           _formatParameters[2] = record.getSourceClassName();
           _formatParameters[3] = record.getSourceMethodName();
           _formatParameters[4] = record.getMessage();
           _formattingPattern = "{0,date} {0,time}   {1}  {2}  {3}  {4}";
       }
       else{
           _messageParts = record.getMessageParts();
           int _parts = _messageParts.length;
           _formattingPattern = "{0,date} {0,time,long}   {1}  {2}  {3}";
           // Adds one placeholder per part, numbered from 4 after the four fixed fields; with 3
           // parts the pattern ends {4}  {5}  {6} and the array below gets length 7.
           for (int i = 0; i< _parts; i++){
                _formattingPattern = _formattingPattern +  "  {" + (i+4) + '}';
           }
           _formatParameters = new Object[_parts + 4];
           _formatParameters[0]= _calendar.getTime();
           _formatParameters[1]= record.getLevel();
           _formatParameters[2]= record.getSourceClassName();
           _formatParameters[3]= record.getSourceMethodName();
           for (int i = 0; i < _parts; i++){
               _formatParameters[i+4] = _messageParts[i];
           }
       }
       return MessageFormat.format(_formattingPattern, _formatParameters);
    }
}
