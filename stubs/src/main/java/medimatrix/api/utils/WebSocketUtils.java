/* Stand-in for the outside API gateway client: websocket message helpers. */
package medimatrix.api.utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.websocket.Session;

public final class WebSocketUtils {

    private WebSocketUtils() {
    }

    /**
     * Parses a "name=value&amp;name=value" message.
     * @param text      the message
     * @param session   the session the message came from
     * @return          the URL-decoded values by name
     */
    public static Map<String, String> parseRequest(String text, Session session) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] nameValue = pair.split("=", 2);
            map.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
