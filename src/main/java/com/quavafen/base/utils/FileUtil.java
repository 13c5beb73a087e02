package com.quavafen.base.utils;

import com.quavafen.base.consts.Constants;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {
    /** The app's own folder under the storage root. */
    public static final String SDCARD_PATH = Constants.Path.SDCARD + File.separator + "quavafen";

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean mkDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
