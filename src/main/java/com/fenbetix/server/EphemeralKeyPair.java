/*
 * Holds one elliptic-curve key pair, created through SecureChannelCrypto.createEphemeralKey
 * because the constructor is package-private, and turns a peer's X.509-encoded public key into a
 * raw ECDH shared secret.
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

    public byte[] agree(byte[] peerPublic) throws Exception {
        // Size bounds reject null or implausible input before parsing; a key that parses but does
        // not fit this pair fails in doPhase instead.
        if (peerPublic == null || peerPublic.length < 32 || peerPublic.length > 512) {
            throw new IllegalArgumentException("Invalid peer public key");
        }
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(keyPair.getPrivate());
        agreement.doPhase(keyFactory.generatePublic(new X509EncodedKeySpec(peerPublic)), true);
        return agreement.generateSecret();
    }
}
