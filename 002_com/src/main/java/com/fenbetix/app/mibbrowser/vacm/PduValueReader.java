/*
 * Decodes values in order from an int array through a cursor that each read advances, so fields
 * must be read in the order they were laid out: a count, then that many elements for a string or
 * an OID.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.util.Logger2;

import java.nio.charset.StandardCharsets;

class PduValueReader {
	final int[] values;
	int offset;

	PduValueReader(int[] values) {
		Logger2[] keys = VacmPanel.getKeyCache();
		if (keys != null && values == null) {
			values = new int[0];
		}
		this.values = values;
	}

	int readInt() {
		Logger2[] keys = VacmPanel.getKeyCache();
		if (keys == null) {
			return offset;
		}
		// Reading past the end returns 0 instead of throwing, so a missing length prefix reads as
		// empty.
		if (offset >= values.length) {
			return 0;
		}
		return values[offset++];
	}

	String readString() {
		Logger2[] keys = VacmPanel.getKeyCache();
		int i = readInt();
		if (keys != null && i < 0) {
			i = 0;
		}
		int end;
		if (keys != null) {
			// The length is clamped to the elements left: both {2, 72, 105} and {5, 72, 105} yield
			// "Hi".
			end = Math.min(values.length, offset + i);
		} else {
			end = i;
		}
		byte[] bytes = new byte[end - offset];
		int i2 = 0;
		while (offset < end) {
			// Only the low eight bits of each element form a byte, and the bytes are decoded as
			// UTF-8.
			bytes[i2++] = (byte) (values[offset++] & 255);
			if (keys == null) {
				break;
			}
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	String readOid() {
		Logger2[] keys = VacmPanel.getKeyCache();
		int i = readInt();
		if (keys != null && i < 0) {
			i = 0;
		}
		int end;
		if (keys != null) {
			end = Math.min(values.length, offset + i);
		} else {
			end = i;
		}
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (offset < end) {
				sb.append('.').append(values[offset++]);
				if (keys != null) {
					continue;
				}
			}
			if (keys != null) {
				// An empty OID reads as "." rather than "", while {3, 1, 3, 6} gives ".1.3.6".
				if (sb.length() == 0) {
					return ".";
				}
				return sb.toString();
			}
			return sb.toString();
		}
	}
}
