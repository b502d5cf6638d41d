/*
 * Persists strings as one file per key in an ACache folder under the app's cache directory. get
 * makes the folder and returns a fresh handle on it. put writes the value's UTF-8 bytes, replacing
 * the file. getAsString reads the whole file back. Handles hold no state but the folder, so values
 * persist only through the files.
 */
package com.solririo.pandora.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Strings kept as files in the app's cache folder, so they outlive a restart of the app.
 */
public class ACache {
    private File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        // mkdirs runs on every get; when the folder already exists it returns false, which is
        // ignored.
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File getFile(String key) {
        // The file name is the key's String.hashCode in decimal, which Java computes the same way
        // on every run, so a key finds its file after a restart.
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            FileOutputStream out = new FileOutputStream(getFile(key));
            // A null value throws NullPointerException here, which the catch does not take; an
            // IOException is only printed, so put gives callers no sign of failure.
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) return null;
        try {
            // The buffer is sized from the file length and readFully fills all of it, so the whole
            // file becomes the string.
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
