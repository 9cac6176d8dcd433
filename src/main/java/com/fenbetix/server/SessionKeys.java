/*
 * Holds the two keys derived from a handshake; clear overwrites both arrays with zeros in place,
 * so every holder of these arrays then sees zeros.
 */
package com.fenbetix.server;

import java.util.Arrays;

public final class SessionKeys {
    public final byte[] authenticationKey;
    public final byte[] sessionKey;

    SessionKeys(byte[] authenticationKey, byte[] sessionKey) {
        this.authenticationKey = authenticationKey;
        this.sessionKey = sessionKey;
    }

    public void clear() {
        Arrays.fill(authenticationKey, (byte) 0);
        Arrays.fill(sessionKey, (byte) 0);
    }
}
