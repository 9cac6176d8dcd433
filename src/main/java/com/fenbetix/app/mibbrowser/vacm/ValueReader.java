/*
 * Walks an int array front to back, with the offset shared by all reads, so calls must follow the
 * layout of the data. nextString and nextOid each consume a length value first and then up to that
 * many entries.
 */
package com.fenbetix.app.mibbrowser.vacm;

import java.nio.charset.StandardCharsets;

/**
 * Sequential reader over an int array; strings and OIDs are length-prefixed.
 */
class ValueReader {
    final int[] values;
    int offset;

    ValueReader(int[] valueArray) {
        int flowKey = VacmPanel.checkState();
        int[] array = valueArray;
        if (flowKey == 0) {
            // A null array reads as empty, so every later call sees no values.
            array = array == null ? new int[0] : valueArray;
        }
        this.values = array;
    }

    int nextInt() {
        int flowKey = VacmPanel.checkState();
        int result = this.offset;
        if (flowKey == 0) {
            if (result < this.values.length) {
                result = this.values[this.offset];
                this.offset = this.offset + 1;
            } else {
                // Past the end, 0 is returned and the offset is left unchanged.
                result = 0;
            }
        }
        return result;
    }

    String nextString() {
        int flowKey = VacmPanel.checkState();
        int length = nextInt();
        int limit = length;
        if (flowKey == 0) {
            if (length < 0) {
                length = 0;
            }
            // Negative lengths count as zero, and the end is clamped to the array. For {5, 104,
            // 105}, the length 5 gives an end of min(3, 1+5)=3, so only two values are read.
            limit = Math.min(this.values.length, this.offset + length);
        }
        int end = limit;
        byte[] bytes = new byte[end - this.offset];
        int index = 0;
        while (this.offset < end) {
            // Only the low 8 bits of each value are kept, and the bytes are decoded as UTF-8.
            bytes[index] = (byte) (this.values[this.offset] & 255);
            this.offset++;
            index++;
            if (flowKey != 0) {
                break;
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    String nextOid() {
        int flowKey = VacmPanel.checkState();
        int length = nextInt();
        int limit = length;
        if (flowKey == 0) {
            if (length < 0) {
                length = 0;
            }
            limit = Math.min(this.values.length, this.offset + length);
        }
        int end = limit;
        StringBuilder sb = new StringBuilder();
        while (this.offset < end) {
            sb.append('.').append(this.values[this.offset]);
            this.offset++;
            if (flowKey != 0) {
                break;
            }
        }
        if (flowKey == 0) {
            // An empty OID reads as "."; for {3, 1, 3, 6} the result is ".1.3.6".
            if (sb.length() == 0) {
                return ".";
            }
        }
        return sb.toString();
    }
}
