/* Stand-in for the outside API gateway client: the parameters of one gateway request. */
package medimatrix.api.webgateway;

import java.util.LinkedHashMap;
import java.util.Map;

public class NameValuePairs {

    private final Map<String, String> pairs = new LinkedHashMap<>();

    public void addPair(String name, String value) {
        pairs.put(name, value);
    }

    String getValue(String name) {
        return pairs.get(name);
    }
}
