/*
 * Drains an input stream to its end through one 8 KB buffer, into either a byte array or a file.
 * copy closes the input in every case, even when a read or write fails, so callers hand over
 * ownership of the stream.
 */
package io.dcloud.H516ADA4C.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copying a stream to the end: into memory or into a file. The input stream is closed afterwards.
 */
public class StreamUtils {

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Writes the stream into the file (replacing it) and closes both.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        // FileOutputStream truncates an existing file. The finally closes it even when the copy
        // fails, which leaves a partly written file.
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
