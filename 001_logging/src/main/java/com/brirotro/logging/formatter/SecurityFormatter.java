/*
 * Formats a security log line as the current date and time, a pipe, then the message or the
 * message parts, with no level or source fields. The MessageFormat pattern and its argument array
 * are built to match, with one slot per part.
 */
package com.brirotro.logging.formatter;

import com.brirotro.logging.Formatter;
import com.brirotro.logging.LogRecord;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class is responsible for formatting output for Security logging type.
 */

public class SecurityFormatter implements Formatter{
    public String formatOutput(LogRecord record){
        Calendar _calendar = Calendar.getInstance(Locale.US);
        String _formattingPattern;
        Object[] _messageParts = null;
        Object[] _formatParameters = null;
        if (record.getIsMultiplePart() == false){
            _formatParameters = new Object[2];
            _formatParameters[0] = _calendar.getTime();
            _formatParameters[1] = record.getMessage();
            _formattingPattern = "{0,date} {0,time,long}|{1}";
        }
        else{
            _messageParts = record.getMessageParts();
            int _parts = _messageParts.length;
            // Parts are joined with no separator and start at index 1, so two parts yield {1}{2}
            // and a three-element array; this branch uses the default time style and the
            // single-part branch the long one.
            _formattingPattern = "{0,date} {0,time}|";
            for (int i = 0; i< _parts; i++){
                _formattingPattern = _formattingPattern +  "{" + (i+1) + '}';
            }
            _formatParameters = new Object[_parts + 1];
            _formatParameters[0]= _calendar.getTime();
            for (int i = 0; i < _parts; i++){
                _formatParameters[i+1] = _messageParts[i];
            }
        }
        return MessageFormat.format(_formattingPattern, _formatParameters);
    }
    
}
