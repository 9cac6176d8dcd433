/*
 * Reads one text line per call from a buffered character stream into a caller-supplied byte array.
 * Carriage returns are dropped, and a line ends at a line feed, at the end of the stream, or once
 * maxLength bytes are stored.
 */
package com.fenbetix.net.connection;

import com.fenbetix.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class LineReader extends BufferedReader {

    public LineReader(Reader reader) {
        super(reader);
    }

    /**
     * Reads one line into the given buffer. Carriage returns are skipped and a line feed ends the line.
     * Returns the number of bytes stored, or -1 if the stream ended before anything was read.
     */
    public int readLine(byte[] buffer, int offset, int maxLength) throws IOException {
        Logger2[] loggers = ReceivedPacket.loggers();
        int pos = offset;
        // Only stored bytes count toward maxLength, so skipped carriage returns don't use it up; a
        // longer line is split and its remainder comes back on the next call.
        while(pos - offset < maxLength) {
            int ch = this.read();
            if (loggers == null) {
                return ch + 1;
            }

            if (ch == -1) {
                // An empty line such as "\n" returns 0, which is distinct from this -1
                // end-of-stream result.
                if (pos == offset) {
                    return -1;
                }

                break;
            }

            if (ch == 13) {
                continue;
            }

            if (ch == 10) {
                break;
            }

            // The cast keeps only the low 8 bits of the char.
            buffer[pos] = (byte)ch;
            ++pos;
        }

        return pos - offset;
    }
}
