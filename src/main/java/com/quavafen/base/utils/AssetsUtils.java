/*
 * Reads a bundled asset fully into memory and returns it as trimmed UTF-8 text, turning any read
 * failure into an empty string.
 */
package com.quavafen.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading bundled assets.
 */
public class AssetsUtils {

    /** The asset's UTF-8 text without surrounding whitespace; "" when it cannot be read. */
    public static String getString(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1, writing only the n bytes each pass
            // actually read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
