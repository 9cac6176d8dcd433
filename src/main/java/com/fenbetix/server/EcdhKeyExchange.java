/*
 * Holds one EC key pair made by SecureChannelCrypto.createEphemeralKey, gives its X.509-encoded
 * public key to send to the peer, and computes the raw ECDH shared secret from the peer's encoded
 * key.
 */
package com.fenbetix.server;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

public final class EcdhKeyExchange {
  private final KeyPair keyPair;

  EcdhKeyExchange(KeyPair keyPair) {
    this.keyPair = keyPair;
  }

  public byte[] getPublicEncoded() {
    return keyPair.getPublic().getEncoded();
  }

  public byte[] agree(byte[] peerPublicEncoded) throws Exception {
    // Out-of-range lengths are rejected before parsing; generatePublic throws on any other invalid
    // encoding.
    if (peerPublicEncoded == null || peerPublicEncoded.length < 32
        || peerPublicEncoded.length > 512) {
      throw new IllegalArgumentException("Invalid peer public key");
    }
    KeyFactory keyFactory = KeyFactory.getInstance("EC");
    KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
    keyAgreement.init(keyPair.getPrivate());
    keyAgreement.doPhase(keyFactory.generatePublic(new X509EncodedKeySpec(peerPublicEncoded)), true);
    return keyAgreement.generateSecret();
  }
}
