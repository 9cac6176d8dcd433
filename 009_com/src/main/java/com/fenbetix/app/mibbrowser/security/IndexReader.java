/*
 * Reads values one at a time from an int array through a shared offset, decoding plain integers,
 * length-prefixed UTF-8 strings and dotted OID strings. Reads advance the offset, so calls must
 * follow the order the values were written.
 */
package com.fenbetix.app.mibbrowser.security;

import java.nio.charset.StandardCharsets;

class IndexReader {
    final int[] values;
    int offset;

    IndexReader(int[] values) {
        this.values = TableLayoutHelper.currentFlag() != 0 ? values : (values == null ? new int[0] : values);
    }

    /**
     * When nextFlag is nonzero, this returns the next value and advances, or returns 0 once the
     * array is exhausted.
     */
    int readInt() {
        return TableLayoutHelper.nextFlag() != 0 ? (offset >= values.length ? 0 : values[offset++]) : offset;
    }

    String readString() {
        int flag = TableLayoutHelper.currentFlag();
        int length = readInt();
        if (flag == 0) {
            if (length < 0) {
                length = 0;
            }
            // Turns the count into an end index capped at the array length, so with values {2, 7,
            // 9} the count 2 ends at index 3.
            length = Math.min(values.length, offset + length);
        }
        byte[] buffer = new byte[length - offset];
        int pos = 0;
        while (offset < length) {
            // Only the low eight bits of each value are kept, so 321 becomes byte 65.
            buffer[pos] = (byte) (values[offset++] & 255);
            pos++;
            if (flag != 0) {
                break;
            }
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    String readOid() {
        int flag = TableLayoutHelper.nextFlag();
        int length = readInt();
        if (flag != 0) {
            if (length < 0) {
                length = 0;
            }
            // Uses the same clamping as readString: values {3, 1, 3, 6} yield ".1.3.6", and a zero
            // count yields ".".
            length = Math.min(values.length, offset + length);
        }
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (offset < length) {
                sb.append('.').append(values[offset++]);
                if (flag != 0) {
                    continue;
                }
                return sb.toString();
            }
            if (flag != 0 && sb.length() == 0) {
                return ".";
            }
            return sb.toString();
        }
    }
}
