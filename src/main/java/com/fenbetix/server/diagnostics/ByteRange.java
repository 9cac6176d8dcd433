/*
 * Holds a pair of byte arrays for a first and last bound.
 */
package com.fenbetix.server.diagnostics;

final class ByteRange {
    final byte[] first;
    final byte[] last;

    ByteRange(byte[] first, byte[] last) {
        this.first = first;
        this.last = last;
    }
}
