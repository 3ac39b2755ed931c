/*
 * Picks a name that does not yet exist in a directory by inserting a counter before the extension,
 * creating the directory if it is missing. It returns only the name and creates no file.
 */
package com.lenovo.hybridworkspace.utils;

import java.io.File;

public class FileNameUtils {
    public static String getUniqueFileName(File directory, String fileName) {
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        String baseName = getBaseName(fileName);
        String extension = getExtension(fileName);
        File file = new File(directory, fileName);
        int counter = 1;
        while (file.exists()) {
            // The counter starts at 1 and rises until a name is free. If report.pdf and
            // report(1).pdf exist, the result is report(2).pdf.
            String newName = String.format("%s(%d)%s", baseName, counter, extension);
            file = new File(directory, newName);
            counter++;
        }
        return file.getName();
    }

    private static String getBaseName(String fileName) {
        int lastDotIndex = fileName.lastIndexOf('.');
        // A dot at index 0 is not treated as a separator, so .config keeps its whole name as the
        // base.
        if (lastDotIndex > 0) {
            return fileName.substring(0, lastDotIndex);
        }
        return fileName;
    }

    private static String getExtension(String fileName) {
        int lastDotIndex = fileName.lastIndexOf('.');
        // A trailing dot gives no extension while the base drops the dot, so data. is retried as
        // data(1).
        if (lastDotIndex > 0 && lastDotIndex < fileName.length() - 1) {
            return fileName.substring(lastDotIndex);
        }
        return "";
    }
}
