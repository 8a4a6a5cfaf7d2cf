/*
 * Tests the configurator's registry of logs and the level filtering of its handlers.
 * getLogConfigurator hands out one shared instance, so every test reuses the handle "h", and the
 * @After shutdown empties the registry between tests. File logs go to a folder two levels under a
 * fresh temporary root, and the file name comes from the log name plus today's date, not from the
 * handle. The tests pin down the line ending "LEVEL  message", the INFO fallback for unknown or
 * null levels, IOException for every configuration error, and that security records pass only a
 * handler set to ALL.
 */
package com.brirotro.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogConfiguratorTest {

    static final String GENERAL = "com.brirotro.logging.formatter.GeneralFormatter";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LogConfigurator configurator = LogConfigurator.getLogConfigurator();

    @After
    public void shutDown() {
        // Without this, the next test's createNewLog("h") would meet the previous test's log and
        // its open file.
        configurator.shutDownLoggers();
    }

    private File folder() {
        // Neither "logs" nor "app" exists beforehand, so configureFileLogging has to create the
        // whole path.
        return new File(tmp.getRoot(), "logs/app");
    }

    private List<String> lines(String name) throws IOException {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Reads name-yyyyMMdd.log, for example app-20261130.log for the log named "app".
        return Files.readAllLines(new File(folder(), name + "-" + day + ".log").toPath());
    }

    private Logger fileLog(String level) throws IOException {
        // Count 0 keeps rotation cleanup out of these tests.
        configurator.createNewLog("h", "app").configureFileLogging(folder().getPath(), GENERAL, level, 0);
        return configurator.getLog("h");
    }

    @Test
    public void createsAndFindsLogAndRefusesBlankNames() {
        configurator.createNewLog("handle", "name");
        assertEquals("name", configurator.getLog("handle").getName());
        // An unknown handle gives null rather than an exception.
        assertNull(configurator.getLog("other"));
        assertThrows(IllegalArgumentException.class, () -> configurator.createNewLog("", "name"));
        // A null handle is refused just like an empty one, and an empty log name is refused as
        // well.
        assertThrows(IllegalArgumentException.class, () -> configurator.createNewLog(null, "name"));
        assertThrows(IllegalArgumentException.class, () -> configurator.createNewLog("handle", ""));
    }

    @Test
    public void fileLoggingWritesDatedFileInNewFolderAndFiltersByLevel() throws IOException {
        Logger log = fileLog("WARNING");
        // INFO ranks below WARNING, so this record is dropped and the file holds two lines.
        log.info("left out");
        log.warning("kept warning");
        log.severe("kept severe");
        List<String> lines = lines("app");
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith("WARNING  kept warning"));
        assertTrue(lines.get(1).endsWith("SEVERE  kept severe"));
    }

    @Test
    public void configurationErrorsAreIOExceptions() {
        LogConfigurator.ConfigureLog config = configurator.createNewLog("h", "app");
        String dir = folder().getPath();
        // Even bad arguments, such as a null or empty folder, come out as IOException, not
        // IllegalArgumentException.
        assertThrows(IOException.class, () -> config.configureFileLogging(null, GENERAL, "INFO", 1));
        assertThrows(IOException.class, () -> config.configureFileLogging("", GENERAL, "INFO", 1));
        assertThrows(IOException.class, () -> config.configureFileLogging(dir, null, "INFO", 1));
        assertThrows(IOException.class, () -> config.configureFileLogging(dir, "no.such.Formatter", "INFO", 1));
        // A class that exists but is not a formatter fails the same way as a missing class.
        assertThrows(IOException.class, () -> config.configureFileLogging(dir, "java.lang.String", "INFO", 1));
        assertThrows(IOException.class, () -> config.configureConsoleLogging("", "INFO"));
        assertThrows(IOException.class, () -> config.configureConsoleLogging("java.lang.String", "INFO"));
    }

    @Test
    public void unknownOrMissingLevelMeansInfo() throws IOException {
        // "LOUD" is no level name, so the handler falls back to INFO: fine is dropped and info
        // kept; the null level below behaves the same.
        Logger log = fileLog("LOUD");
        log.fine("left out");
        log.info("kept");
        configurator.createNewLog("h2", "other").configureFileLogging(folder().getPath(), GENERAL, null, 0);
        configurator.getLog("h2").fine("left out");
        configurator.getLog("h2").info("kept");
        assertEquals(1, lines("app").size());
        assertEquals(1, lines("other").size());
    }

    @Test
    public void consoleLoggingWritesToStderr() throws IOException {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures stderr with autoflush on; the finally block restores the real stream so later
        // tests print normally.
        System.setErr(new PrintStream(out, true));
        try {
            configurator.createNewLog("c", "console").configureConsoleLogging(GENERAL, "INFO");
            configurator.getLog("c").fine("left out");
            configurator.getLog("c").info("to the console");
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().trim().endsWith("INFO  to the console"));
        // Only one line appears, because the FINE record is below the console's INFO.
        assertEquals(1, out.toString().trim().split("\n").length);
    }

    @Test
    public void logsAtEveryLevelWithMessageOrParts() throws IOException {
        Logger log = fileLog("ALL");
        log.info("i");
        // Security records carry level ALL, which is why "ALL" is the second expected level name.
        log.security("s");
        log.severe("e");
        log.warning("w");
        log.fine("f");
        log.finer("r");
        log.finest("t");
        log.info(new String[] {"a", "b"});
        log.security(new String[] {"a", "b"});
        log.severe(new String[] {"a", "b"});
        log.warning(new String[] {"a", "b"});
        log.fine(new String[] {"a", "b"});
        log.finer(new String[] {"a", "b"});
        log.finest(new String[] {"a", "b"});
        // Fifteen calls but fourteen expected lines: a null message adds no line.
        log.info((String) null);
        List<String> lines = lines("app");
        String[] levels = {"INFO", "ALL", "SEVERE", "WARNING", "FINE", "FINER", "FINEST"};
        String[] messages = {"i", "s", "e", "w", "f", "r", "t"};
        assertEquals(14, lines.size());
        for (int i = 0; i < levels.length; i++) {
            assertTrue(lines.get(i).endsWith(" " + levels[i] + "  " + messages[i]));
            // For records with parts and no message, the line ends with the level, three spaces,
            // "a", two spaces, "b".
            assertTrue(lines.get(i + 7).endsWith(" " + levels[i] + "   a  b"));
        }
    }

    @Test
    public void securityRecordsPassOnlyAHandlerAtAll() throws IOException {
        Logger log = fileLog("FINEST");
        // Level.ALL ranks lowest of all levels, so even a FINEST handler drops it.
        log.security("left out");
        log.changeHandlerLoggingLevel(OutputHandler.FILE_HANDLER, "ALL");
        log.security("kept");
        assertEquals(1, lines("app").size());
    }

    @Test
    public void handlerLevelChangesWhileRunningAndOffBlocksAll() throws IOException {
        Logger log = fileLog("INFO");
        log.fine("left out");
        log.changeHandlerLoggingLevel(OutputHandler.FILE_HANDLER, "FINE");
        log.fine("kept fine");
        // This log has no console handler; changing that handler's level must leave the file
        // handler alone.
        log.changeHandlerLoggingLevel(OutputHandler.CONSOLE_HANDLER, "OFF");
        log.fine("kept again");
        log.changeHandlerLoggingLevel(OutputHandler.FILE_HANDLER, "OFF");
        log.severe("left out");
        // An unknown level name falls back to INFO: the next fine record is dropped and info is
        // kept.
        log.changeHandlerLoggingLevel(OutputHandler.FILE_HANDLER, "nonsense");
        log.fine("left out");
        log.info("kept info");
        List<String> lines = lines("app");
        // The three kept lines are "kept fine", "kept again" and "kept info"; the severe record
        // sent while the level was OFF is missing.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).endsWith("FINE  kept fine"));
        assertTrue(lines.get(2).endsWith("INFO  kept info"));
    }

    @Test
    public void shutDownClosesLogsAndForgetsThem() throws IOException {
        fileLog("INFO").info("before shutdown");
        configurator.createNewLog("h2", "other");
        configurator.shutDownLoggers();
        assertNull(configurator.getLog("h"));
        assertNull(configurator.getLog("h2"));
        // Records written before shutdown stay in the file.
        assertEquals(1, lines("app").size());
    }
}
