package com.lenovo.hybridworkspace.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUtil {

    /**
     * The day logs (yyyy-MM-dd.log and their _bak copies) among the files, newest day first; the
     * zip parts of an upload are left out. A null array gives an empty list.
     */
    public static List<File> processAndSort(File[] files) {
        List<File> logs = new ArrayList<>();
        if (files == null) {
            return logs;
        }
        for (File file : files) {
            if (file.getName().endsWith(".log")) {
                logs.add(file);
            }
        }
        logs.sort((a, b) -> b.getName().compareTo(a.getName()));
        return logs;
    }
}
