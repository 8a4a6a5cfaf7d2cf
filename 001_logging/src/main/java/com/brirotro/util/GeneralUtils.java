package com.brirotro.util;

import java.io.File;

/**
 * General purpose helpers shared by the logging library and the applications using it.
 */
public final class GeneralUtils {

    private GeneralUtils() {
    }

    /**
     * Makes a path written with '/' or '\\' separators use this platform's separator.
     * A bare file name comes back unchanged.
     * @param path  the path to normalize
     * @return      the path with this platform's separators
     */
    public static String normalizePath(String path) {
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /**
     * Returns the normalized path of the file name inside the folder.
     * @param folder    the folder holding the file
     * @param name      the file name
     * @return          the normalized path of the file
     */
    public static String normalizePath(String folder, String name) {
        return normalizePath(new File(folder, name).getPath());
    }

    /**
     * Checks for a missing or empty string.
     * @param value the string to check
     * @return      true for null or ""
     */
    public static boolean nullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
