package com.zalneno.dfh_sdk.common.ui.main.utils.update.download;

import java.io.File;
import java.io.IOException;

/**
 * Download file helpers.
 */
public class FileDownloader {

    /**
     * A new empty file beside the given one: the file itself when it does not exist yet, else
     * "name(1).ext", "name(2).ext", … the first that is free.
     */
    public static File createSimilarFile(File file) throws IOException {
        File dir = file.getParentFile();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File candidate = file;
        int n = 0;
        while (!candidate.createNewFile()) {
            n++;
            candidate = new File(dir, base + "(" + n + ")" + ext);
        }
        return candidate;
    }
}
