/*
 * Reads one line into a byte array, keeping each character's low byte only. A '\r' is skipped, and
 * a '\n' or the end of the stream ends the line. At most maxLen bytes are stored.
 */
package com.fenbetix.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class LineReader extends BufferedReader
{
    public LineReader(Reader reader) {
        super(reader);
    }

    public int readLine(byte[] b, int off, int maxLen) throws IOException {
        int i = off;
        while (i - off < maxLen) {
            int tmp = read();
            if (tmp == -1) {
                if (i == off) {
                    // Returns -1 only when the stream ends before any byte is stored. An empty
                    // line ending in '\n' returns 0.
                    return -1;
                }
                break;
            } else if (tmp == (int) '\r') {
                // carriage returns are dropped, only '\n' ends a line
                continue;
            } else if (tmp == (int) '\n') {
                break;
            }
            b[i++] = (byte) tmp;
        }
        return i - off;
    }
}
