/*
 * Supplies the cryptographic steps of a handshake and the encrypted channel that follows it:
 * ephemeral P-256 key pairs, a SHA-256 hash over a length-prefixed transcript of the handshake
 * values, HKDF-SHA256 derivation of an authentication key and a message key, HMAC proofs for each
 * side, and AES-GCM sealing with per-packet associated data. The steps depend on each other's
 * outputs: the transcript hash feeds createSessionKeys, the authentication key feeds both proofs,
 * the server proof needs the client proof, and the message key feeds encrypt and decrypt. The only
 * shared state is the one SecureRandom.
 */
package com.fenbetix.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureChannelCrypto {
  public static final int NONCE_BYTES = 32;

  /**
   * One generator serves key generation, GCM nonces and randomBytes; SecureRandom can be shared
   * across threads.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  private SecureChannelCrypto() {
  }

  public static EcdhKeyExchange createEphemeralKey() throws Exception {
    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
    // The public key from this pair encodes as X.509 SubjectPublicKeyInfo, the format that
    // EcdhKeyExchange.agree expects from the peer.
    keyPairGenerator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
    return new EcdhKeyExchange(keyPairGenerator.generateKeyPair());
  }

  public static byte[] randomBytes(int length) {
    byte[] bytes = new byte[length];
    RANDOM.nextBytes(bytes);
    return bytes;
  }

  public static byte[] transcript(byte[] clientNonce, byte[] serverNonce, byte[] clientPublicKey,
      byte[] serverPublicKey, boolean enterprise, int protocolVersion,
      byte[] salt) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream(bytes);
    // Each byte field is written as a 4-byte big-endian length and then its bytes, so bytes cannot
    // move from one field into the next; a 32-byte nonce adds 36 bytes, and a null field writes
    // length 0 exactly like an empty array.
    writePart(data, "mib-browser-enterprise-tcp-v1".getBytes(StandardCharsets.UTF_8));
    writePart(data, clientNonce);
    writePart(data, serverNonce);
    writePart(data, clientPublicKey);
    writePart(data, serverPublicKey);
    data.writeBoolean(enterprise);
    data.writeInt(protocolVersion);
    writePart(data, salt);
    data.flush();
    return MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray());
  }

  public static SessionKeys createSessionKeys(byte[] sharedSecret, byte[] transcriptHash,
      byte[] salt) throws Exception {
    // The salt only enters the master key; both returned keys take the transcript hash as their
    // HKDF salt and differ only by info label, so they are bound to this handshake and distinct
    // from each other.
    byte[] masterKey = hkdf(sharedSecret, salt, "transport", 32);
    byte[] authKey = hkdf(masterKey, transcriptHash, "authentication", 32);
    byte[] messageKey = hkdf(masterKey, transcriptHash, "session", 32);
    java.util.Arrays.fill(masterKey, (byte) 0);
    return new SessionKeys(authKey, messageKey);
  }

  public static byte[] clientProof(byte[] authKey, byte[] transcriptHash) throws Exception {
    // The "client" and "server" labels keep the two proofs different under the same key and
    // transcript; compare received proofs with equals below.
    return hmac(authKey, concatenate("client".getBytes(StandardCharsets.UTF_8), transcriptHash));
  }

  public static byte[] serverProof(byte[] authKey, byte[] transcriptHash, byte[] clientProof) throws Exception {
    // Because the client proof is part of the HMAC input, this proof can only be computed once the
    // client proof has been received.
    return hmac(authKey, concatenate("server".getBytes(StandardCharsets.UTF_8), transcriptHash,
        clientProof));
  }

  public static EncryptedPayload encrypt(byte[] sessionKey, byte[] plaintext, byte[] associatedData)
      throws Exception {
    // A fresh random 12-byte nonce is made on every call and returned with the ciphertext, which
    // Java GCM ends with the 16-byte tag; the receiver needs the nonce and the same associated
    // data.
    byte[] nonce = randomBytes(12);
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"),
        new GCMParameterSpec(128, nonce));
    if (associatedData != null) {
      cipher.updateAAD(associatedData);
    }
    return new EncryptedPayload(nonce, cipher.doFinal(plaintext));
  }

  public static byte[] decrypt(byte[] sessionKey, byte[] nonce, byte[] ciphertext,
      byte[] associatedData) throws Exception {
    // Malformed input is rejected before any cipher work; 1048576 is 2^20 bytes, the size limit on
    // the ciphertext.
    if (nonce == null || nonce.length != 12 || ciphertext == null
        || ciphertext.length > 1048576) {
      throw new IllegalArgumentException("Invalid encrypted payload");
    }
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"),
        new GCMParameterSpec(128, nonce));
    if (associatedData != null) {
      cipher.updateAAD(associatedData);
    }
    // If the tag does not match the key, nonce, ciphertext and associated data, doFinal throws
    // AEADBadTagException and no plaintext is returned.
    return cipher.doFinal(ciphertext);
  }

  // packet type, big-endian sequence number and flags
  public static byte[] aad(byte packetType, int sequence, byte flags) {
    // Packet type 0x03, sequence 0x01020304 and flags 0x00 give the six bytes 03 01 02 03 04 00.
    return new byte[] {
      packetType,
      (byte) (sequence >>> 24),
      (byte) (sequence >>> 16),
      (byte) (sequence >>> 8),
      (byte) sequence,
      flags
    };
  }

  public static boolean equals(byte[] left, byte[] right) {
    // A null on either side, even on both, gives false; MessageDigest.isEqual does not stop at the
    // first differing byte.
    return left != null && right != null && MessageDigest.isEqual(left, right);
  }

  // HKDF with HMAC-SHA256: extract with the salt, then expand with the info string
  private static byte[] hkdf(byte[] ikm, byte[] salt, String info, int length)
      throws Exception {
    // A null or empty salt is replaced by a 32-byte array, the size of an HMAC-SHA256 output.
    byte[] normalizedSalt = salt != null && salt.length > 0 ? salt : new byte[32];
    byte[] prk = hmac(normalizedSalt, ikm);
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] block = new byte[0];
    int counter = 1;
    // Each block is HMAC(prk, previous block, info, counter byte) with the counter starting at 1;
    // a 32-byte request needs one block, and longer requests are cut to size by copyOf.
    while (output.size() < length) {
      block = hmac(prk, concatenate(block, info.getBytes(StandardCharsets.UTF_8),
          new byte[] { (byte) counter++ }));
      output.write(block);
    }
    byte[] fullOutput = output.toByteArray();
    java.util.Arrays.fill(prk, (byte) 0);
    return java.util.Arrays.copyOf(fullOutput, length);
  }

  private static byte[] hmac(byte[] key, byte[] message) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    return mac.doFinal(message);
  }

  /**
   * Null arrays are skipped, so the empty first block in hkdf adds nothing to the input.
   */
  private static byte[] concatenate(byte[]... arrays) throws Exception {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    for (int i = 0; i < arrays.length; i++) {
      if (arrays[i] != null) {
        output.write(arrays[i]);
      }
    }
    return output.toByteArray();
  }

  private static void writePart(DataOutputStream data, byte[] bytes) throws Exception {
    int length = bytes == null ? 0 : bytes.length;
    data.writeInt(length);
    if (bytes != null) {
      data.write(bytes);
    }
  }
}
