/*
 * A BufferedReader that exits the VM at construction outside the same time window as the
 * connection classes. It adds a byte-oriented readLine that fills a caller's byte array.
 */
package com.fenbetix.net.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.JOptionPane;

/**
 * A reader that will exit the VM if the license period has expired
 */
public class LicenseCheckedReader extends BufferedReader {

    public LicenseCheckedReader(Reader in) {
        super(in);
		// the license is valid for 45 days from the given start time
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed < 0L || elapsed > 3888000000L) {
		    JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
		    System.exit(1);
		}
    }

    /**
     * Reads characters until newline, end of stream or maxLen stored bytes, drops every carriage
     * return and keeps each character's low byte. For "ab\r\ncd" with maxLen 10, calls return 2,
     * then 2, then -1; a blank line returns 0.
     */
    public int readLine(byte[] buff, int offset, int maxLen) throws IOException {
        int i = offset;
        int c;
		while (i - offset < maxLen) {
		    c = read();
		    if (c == -1) // end of stream
		    {
		        // -1 only when the stream ends before any character is stored, which separates end
		        // of stream from an empty line.
		        if (i == offset) {
		            return -1;
		        }
		        break;
		    }
		    if (c == '\r') {
		        continue;
		    }
		    if (c == '\n') {
		        break;
		    }
		    buff[i++] = (byte) c;
		}
        return i - offset;
    }
}
