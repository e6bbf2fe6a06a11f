package com.galsaza.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {
    /** Deletes the file, or the directory with all it holds. Returns whether nothing is left. */
    public static boolean delete(String path) {
        if (path == null) return true;
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return !file.exists() || file.delete();
    }
}
