/*
 * Inclusive start and end address bytes of one parsed entry.
 */
package com.fenbetix.server.web;

final class IpRange {
    final byte[] first;
    final byte[] last;

    IpRange(byte[] first, byte[] last) {
        this.first = first;
        this.last = last;
    }
}
