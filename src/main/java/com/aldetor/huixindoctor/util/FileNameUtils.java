package com.aldetor.huixindoctor.util;

/**
 * Turns a URL or name into a cache file name: every character other than letters, digits, '.',
 * '-' and '_' becomes '_', so the same URL always gives the same file.
 */
public class FileNameUtils {

    public static String toFileName(String url) {
        // Different inputs can give the same name: "a/b" and "a?b" both become "a_b".
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
