package com.quavafen.base.consts;

import android.content.Context;
import android.os.Environment;

import com.quavafen.base.utils.ContextUtil;

import java.io.File;

/**
 * App-wide constants.
 */
public class Constants {

    public static class Path {
        /**
         * Root of the app's files on external storage (downloads go under it). ContextUtil.setContext
         * points it at the app's external files dir.
         */
        public static String SDCARD = root(ContextUtil.get().getContext());

        /** The app's external files dir, or the external storage root when there is none. */
        public static String root(Context context) {
            File dir = context != null ? context.getExternalFilesDir(null) : null;
            return dir != null ? dir.getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }
}
