/*
 * Reads one text line from a Reader into a caller's byte array.
 */
package com.fenbetix.net.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class LineReader
        extends BufferedReader {
    public LineReader(Reader in) {
        super(in);
    }

    /**
     * Stores at most maxLen characters from offset, each cast to a byte so only its low eight bits
     * survive. Carriage returns are skipped, and a line feed ends the line without being stored.
     * For "ab\r\nc" the first call stores "ab" and returns 2. Reaching maxLen leaves the rest of
     * the line for the next call.
     */
    public int readLine(byte[] buf, int offset, int maxLen)
            throws IOException {
        int helperIndex = BaseConnection.counter;

        int index;
        for(index = offset; index - offset < maxLen; ) {
            int b = read();
            if(helperIndex != 0) {
                return index - offset;
            }
            if(b == -1) {
                // end of stream with nothing read
                if(index == offset) {
                    return -1;
                }
                return index - offset;
            }

            if(b == 13) {
                continue;
            }
            if(b == 10) {
                return index - offset;
            }
            buf[(index++)] = ((byte)b);
        }
        return index - offset;
    }
}
