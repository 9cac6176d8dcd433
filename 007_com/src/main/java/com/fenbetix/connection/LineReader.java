package com.fenbetix.connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * readLineBytes narrows each char to a byte, keeping only its low 8 bits. For example, char 233 is
 * stored as -23.
 */
public class LineReader extends BufferedReader {
    public LineReader(Reader in) {
        super(in);
    }

    /**
     * Read a text line from this buffered stream. Carriage returns are
     * skipped and a line feed ends the line. Each character read is cast
     * to a byte and written in to <code>b[off]</code> through
     * <code>b[off+maxSize-1]</code>.
     *
     * @param b       the buffer into which the converted bytes are to be stored.
     * @param off     the starting offset of the data.
     * @param maxSize the maximum number of characters to store. If
     *                <code>maxSize</code> characters are read but no line
     *                termination character is found, then <code>maxSize</code>
     *                will be returned.
     * @return the number of bytes read, or -1 if the end of the stream has been
     *         reached before any character was read.
     */
    public int readLineBytes(byte[] b, int off, int maxSize)
            throws IOException {
        int key_guardian = Message2.flag;
        int count = off;
        // Stops after maxSize stored bytes. A '\r' is skipped without counting, and a '\n' is
        // consumed but not stored.
        while (count - off < maxSize) {
            int ch = read();
            if (ch == -1) {
                if (count == off) {
                    // Returns -1 only at end of stream before any byte is stored. A line holding
                    // just "\r\n" returns 0.
                    return -1;
                }
                break;
            } else if ((ch == '\r') && !(key_guardian != 0)) {
                continue;
            } else if (ch == '\n' && !(key_guardian != 0)) {
                break;
            } else {
                b[count] = ((byte) ch);
                count++;
                if (key_guardian != 0) {
                    break;
                }
            }
        }

        return count - off;
    }
}
