package com.bratavik.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Reading, writing and copying of whole files. Text is read in the platform's encoding unless
 * one is named.
 */
public class FileUtil {
    private FileUtil() {
    }

    /** The text in the platform encoding; null when the file cannot be read. */
    public static String readFile(String path) {
        return readFile(path, null);
    }

    /** The text in the encoding; null when the file cannot be read. */
    public static String readFile(String path, String encoding) {
        return readFile(path, encoding, 0);
    }

    /** The text from byte offset on (a log file's part written since the last read); null when it cannot be read. */
    public static String readFile(String path, String encoding, long offset) {
        try {
            byte[] bytes = readBytes(path, offset);
            return encoding == null || encoding.length() == 0 ? new String(bytes) : new String(bytes, encoding);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readBytes(String path, long offset) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long length = file.length() - offset;
            if (length <= 0) {
                return new byte[0];
            }
            byte[] bytes = new byte[(int) length];
            file.seek(offset);
            file.readFully(bytes);
            return bytes;
        } finally {
            file.close();
        }
    }

    /** Writes the text (platform encoding), replacing the file; missing folders are made. */
    public static void writeFile(String path, String data) throws IOException {
        File file = new File(path);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data.getBytes());
        } finally {
            out.close();
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
