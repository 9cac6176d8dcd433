/*
 * Reads text lines from a wrapped Reader into a caller-supplied byte array, one byte per
 * character.
 */
package com.fenbetix.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class LineReader extends BufferedReader {
	public LineReader(Reader reader) {
		super(reader);
	}

	// Reads one line into the buffer, dropping CR and stopping at LF; returns -1 at end of stream when nothing was read.
	public int readLine(byte[] buffer, int offset, int length) throws IOException {
		int pos = offset;

		while(pos - offset < length) {
			int ch = this.read();
			if(ch == -1) {
				if(pos == offset) {
					return -1;
				}

				break;
			}

			if(ch == 13) {
				continue;
			}

			if(ch == 10) {
				break;
			}

			// Each char is narrowed to its low eight bits; CR is skipped without using buffer
			// space, so input "ab\r\n" fills two bytes and returns 2.
			buffer[pos] = (byte)ch;
			++pos;
		}

		return pos - offset;
	}
}
