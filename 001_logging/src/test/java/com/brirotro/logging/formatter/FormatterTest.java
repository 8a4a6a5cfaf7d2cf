/*
 * Checks the line shapes of the three formatters. The general and security formatters get records
 * built by hand and are called directly. The debug formatter is driven through a real log, so that
 * it names this test class and method as the caller.
 */
package com.brirotro.logging.formatter;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brirotro.logging.LogConfigurator;
import com.brirotro.logging.LogRecord;

public class FormatterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parts are set only when given, so a message-only record has no parts at all.
     */
    private static LogRecord record(String message, String... parts) {
        LogRecord record = new LogRecord();
        record.setLevel(Level.WARNING);
        record.setMessage(message);
        if (parts.length > 0) {
            record.setMessageParts(parts);
        }
        return record;
    }

    @Test
    public void generalLineShapes() {
        GeneralFormatter f = new GeneralFormatter();
        // The general shape is a stamp ending in a non-space, a space, the level, two spaces and
        // the message.
        assertTrue(f.formatOutput(record("hello")).matches(".+\\S WARNING  hello"));
        assertTrue(f.formatOutput(record(null, "a", "b")).matches(".+ WARNING   a  b"));
    }

    @Test
    public void securityLineShapes() {
        SecurityFormatter f = new SecurityFormatter();
        // The security shape is a prefix without '|', one '|', then the message; parts are joined
        // with no separator.
        assertTrue(f.formatOutput(record("hello")).matches("[^|]+\\|hello"));
        assertTrue(f.formatOutput(record(null, "a", "b")).matches("[^|]+\\|ab"));
    }

    @Test
    public void debugLinesNameTheCallingClassAndMethod() throws Exception {
        LogConfigurator configurator = LogConfigurator.getLogConfigurator();
        configurator.createNewLog("debug", "debug").configureFileLogging(tmp.getRoot().getPath(),
            DebugFormatter.class.getName(), "INFO", 0);
        configurator.getLog("debug").info("hello");
        configurator.getLog("debug").warning(new String[] {"a", "b"});
        configurator.shutDownLoggers();
        // The temporary root is fresh, so the one dated log file is its only entry.
        List<String> lines = Files.readAllLines(tmp.getRoot().listFiles()[0].toPath());
        String caller = FormatterTest.class.getName() + "  debugLinesNameTheCallingClassAndMethod";
        // The debug line has three spaces before the level, then the calling class, method and
        // message, each separated by two spaces.
        assertTrue(lines.get(0).matches(".+   INFO  " + caller + "  hello"));
        assertTrue(lines.get(1).matches(".+   WARNING  " + caller + "  a  b"));
    }
}
