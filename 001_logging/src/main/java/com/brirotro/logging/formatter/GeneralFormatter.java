/*
 * Formats a general log line as the current date and time, the level and the message, without
 * source class or method. Single-part records fill a fixed three-argument MessageFormat pattern,
 * while multi-part records get a pattern grown by one placeholder per part.
 */
package com.brirotro.logging.formatter;

import com.brirotro.logging.Formatter;
import com.brirotro.logging.LogRecord;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class is responsible for formatting output for General logging type.
 */
public class GeneralFormatter implements Formatter{
    
    public String formatOutput(LogRecord record){
       Calendar _calendar = Calendar.getInstance(Locale.US);
       String _formattingPattern;
       Object[] _messageParts = null;
       Object[] _formatParameters = null;
       if (record.getIsMultiplePart() == false){
           _formatParameters = new Object[3];
           _formatParameters[0] = _calendar.getTime();
           _formatParameters[1] = record.getLevel();
           _formatParameters[2] = record.getMessage();
           _formattingPattern = "{0,date} {0,time} {1}  {2}";
       }
       else{
           _messageParts = record.getMessageParts();
           int _parts = _messageParts.length;
           // Placeholders start at index 2, so two parts give {2} and {3} and an argument array of
           // length 4; the trailing space here makes parts follow the level by three spaces.
           _formattingPattern = "{0,date} {0,time,long} {1} ";
           for (int i = 0; i< _parts; i++){
                _formattingPattern = _formattingPattern +  "  {" + (i + 2 ) + '}';
           }
           _formatParameters = new Object[_parts + 2];
           _formatParameters[0]= _calendar.getTime();
           _formatParameters[1]= record.getLevel();
           for (int i = 0; i < _parts; i++){
                _formatParameters[i+2] = _messageParts[i];
           }
       }
       return MessageFormat.format(_formattingPattern, _formatParameters);
    }
}
