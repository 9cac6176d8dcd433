/*
 * Wraps an elliptic-curve key pair so that its public half can be sent as encoded bytes and its
 * private half can be combined, through ECDH, with a peer's encoded public key to produce a shared
 * secret.
 */
package com.fenbetix.server;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

public final class EphemeralKeyPair {
    private final KeyPair keyPair;

    EphemeralKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public byte[] getPublicEncoded() {
        return keyPair.getPublic().getEncoded();
    }

    public byte[] agree(byte[] peerPublicKey) throws Exception {
        // A peer key shorter than 32 bytes or longer than 512 bytes is rejected before parsing;
        // otherwise the bytes must be an X.509-encoded EC public key on the same curve.
        if (peerPublicKey == null || peerPublicKey.length < 32
                || peerPublicKey.length > 512) {
            throw new IllegalArgumentException("Invalid peer public key");
        }
        KeyFactory factory = KeyFactory.getInstance("EC");
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(keyPair.getPrivate());
        agreement.doPhase(factory.generatePublic(new X509EncodedKeySpec(peerPublicKey)), true);
        return agreement.generateSecret();
    }
}
