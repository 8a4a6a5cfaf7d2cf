/*
 * Checks the startup listener and the settings check. The first test runs startup and shutdown
 * directly. It expects context parameters and shipped settings in the application properties, a
 * controller stored under "apiconnect", the temp and export folders, a logger, and the stop
 * message in today's log file. The second test removes a required setting and expects validation
 * to fail with its name. It restores the value in finally, because the properties object is shared
 * by all tests.
 */
package webi.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletContextEvent;

import medimatrix.api.common.ApplicationProperties;
import medimatrix.api.webgateway.RestfulController;

import org.junit.Test;

import webi.TestApp;
import webi.util.PropertyHelper;

public class OnStartContextListenerTest {

    private final ApplicationProperties props = ApplicationProperties.getApplicationProperties();

    @Test
    public void startsWithSettingsLogsControllerAndFoldersAndLogsTheStop() throws Exception {
        // Removes the folder first, when it is empty, so that the listener has to create it.
        File temp = new File("work/temp");
        temp.delete();
        ServletContextEvent event = TestApp.event();
        new OnStartContextListener().contextInitialized(event);

        // "7" comes from the mocked context parameter, so init parameters reach the application
        // properties.
        assertEquals("7", props.getProperty("app.log.count"));
        // This value is in none of the context parameters, so it has to come from the shipped
        // settings.
        assertEquals("MMIS", props.getProperty("app.dssi.supplier"));
        assertTrue(props.get("apiconnect") instanceof RestfulController);
        assertTrue(temp.isDirectory());
        assertTrue(new File(props.getProperty("app.setting.dssifiles")).isDirectory());
        assertNotNull(props.getApplicationLogger());

        new OnStartContextListener().contextDestroyed(event);
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String log = Files.readString(new File("work/logs/webi-" + day + ".log").toPath());
        assertTrue(log.contains("SEVERE  >>> EMBEDDED WEB APP HAS STOPPED <<<"));
    }

    @Test
    public void missingRequiredSettingStopsTheStartNamingIt() {
        TestApp.start();
        // remove returns the old value, which the finally block puts back.
        String url = (String) props.remove("app.url");
        try {
            Exception e = assertThrows(IllegalStateException.class, PropertyHelper::validateProperties);
            assertTrue(e.getMessage().contains("app.url"));
            // An empty value counts as missing, just as an absent key does.
            props.setProperty("app.url", "");
            assertThrows(IllegalStateException.class, PropertyHelper::validateProperties);
        } finally {
            props.setProperty("app.url", url);
        }
    }
}
