/* Stand-in for the outside API gateway client: checks of required settings. */
package medimatrix.api.common;

public final class CommonDefines {

    private CommonDefines() {
    }

    /**
     * Stops the start when a required setting is missing.
     * @param name  the setting's name
     * @param value its value
     * @throws IllegalStateException naming the setting when the value is null or empty
     */
    public static void checkProperty(String name, String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalStateException("Missing required setting " + name);
        }
    }
}
