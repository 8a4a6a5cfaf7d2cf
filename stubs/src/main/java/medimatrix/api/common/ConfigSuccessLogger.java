/* Stand-in for the outside API gateway client: starts the success log. */
package medimatrix.api.common;

import java.io.IOException;

/**
 * Starts the success log, a file log beside the application log named app.name followed by
 * "-success".
 */
public class ConfigSuccessLogger {

    public void startApplicationLog() {
        try {
            ConfigAppLogger.startFileLog("success", "-success");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the success log: " + e.getMessage(), e);
        }
    }
}
