package com.bratavik.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jboss.logging.Logger;

/**
 * Reads the whole of a stream (a process's output, a downloaded file) into a String, and closes
 * the stream.
 */
public class StreamUtils {
    private static final Logger _logger = Logger.getLogger(StreamUtils.class.getName());

    private StreamUtils() {
    }

    /** The stream's text in the platform encoding; null when it cannot be read. */
    public static String getInput(InputStream in) {
        return getInput(in, null);
    }

    /**
     * The stream's text in the given encoding (the platform's when null or empty); null when the
     * stream is null or cannot be read, or the encoding is unknown.
     */
    public static String getInput(InputStream in, String encoding) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return encoding == null || encoding.length() == 0 ? out.toString() : out.toString(encoding);
        } catch (IOException e) {
            _logger.warn("cannot read the stream", e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
