/*
 * Pairs a random nonce with the ciphertext that was encrypted under it.
 */
package com.fenbetix.server;

public final class EncryptedPayload {
    public final byte[] nonce;
    public final byte[] ciphertext;

    EncryptedPayload(byte[] nonce, byte[] ciphertext) {
        this.nonce = nonce;
        this.ciphertext = ciphertext;
    }
}
