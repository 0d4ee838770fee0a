/*
 * Small file helpers. One makes a directory tree; the other two stream bytes in 8 KB chunks,
 * either into a file or into memory as text, and close the stream they are given.
 */
package com.selmero.reader.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True if the directory already exists or was made; false when the path is a file or
        // creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes the stream to the file at path and closes the stream.
     */
    public static void copy(InputStream in, String path) throws IOException {
        // Declaring in as a resource closes it along with the output even when a read or write
        // throws. An existing file is truncated.
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                // Only n bytes are written, because the last read may fill just part of the
                // buffer.
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a UTF-8 character that was split across two reads
            // intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
