/*
 * Checks the file handler's daily rotation. The helper seeds a folder with three older dated files
 * of "app" and one file of another log whose name shares that prefix. It then forces the handler's
 * private day marker to a past day, so the first write counts as a new day. The tests expect the
 * handler to keep only the newest files of its own name up to the count, to keep them all at count
 * 0, and never to touch the other log.
 */
package com.brirotro.logging;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brirotro.logging.formatter.GeneralFormatter;

public class FileHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Matches the yyyyMMdd stamp in the file names, so the expected name of today's file can be
     * built.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /** Leaves older logs in the folder, opens today's and writes as if its day had just ended. */
    private String[] rotate(int count) throws Exception {
        File dir = tmp.getRoot();
        for (String day : new String[] {"20200101", "20200102", "20200103"}) {
            new File(dir, "app-" + day + ".log").createNewFile();
        }
        // another log in the same folder, whose name starts with this one's
        new File(dir, "app-success-20200101.log").createNewFile();
        FileHandler handler = new FileHandler("app", dir.getPath());
        handler.setFormatter(new GeneralFormatter());
        handler.setLevel(Level.INFO);
        handler.setLogCount(count);
        // rotatePoint is private, so reflection sets it to a day after the seeded files and before
        // today; writeLog then treats the day as ended.
        Field rotatePoint = FileHandler.class.getDeclaredField("rotatePoint");
        rotatePoint.setAccessible(true);
        rotatePoint.set(handler, "20200104");
        LogRecord record = new LogRecord();
        record.setLevel(Level.INFO);
        record.setMessage("first record of the day");
        handler.writeLog(record);
        handler.close();
        // Sorting makes the array comparable regardless of the order in which the file system
        // lists names.
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void newDayKeepsOnlyCountOlderFiles() throws Exception {
        // Count 2 leaves two files of this log, today's and the newest older one (20200103);
        // 20200101 and 20200102 are removed.
        assertArrayEquals(new String[] {"app-20200103.log", "app-" + today + ".log",
            "app-success-20200101.log"}, rotate(2));
    }

    @Test
    public void countZeroKeepsAllFiles() throws Exception {
        // Count 0 turns rotation cleanup off, so all three older files stay beside today's.
        assertArrayEquals(new String[] {"app-20200101.log", "app-20200102.log", "app-20200103.log",
            "app-" + today + ".log", "app-success-20200101.log"}, rotate(0));
    }
}
