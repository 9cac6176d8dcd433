/*
 * Carries out the cryptographic steps of a key-exchange handshake and encrypts messages once it
 * completes. A caller creates an ephemeral P-256 key and exchanges public keys and nonces with the
 * peer. It then hashes those values, with the engine settings and expected user ID, into a
 * transcript and passes the ECDH secret and that transcript to createSessionKeys. The
 * authentication key produces the client and server proofs, and the session key protects payloads
 * with AES-GCM.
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

public final class HandshakeCrypto {
    /**
     * A single generator supplies the randomness for key generation, handshake nonces and GCM
     * nonces.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final int NONCE_BYTES = 32;

    private HandshakeCrypto() {
    }

    public static EphemeralKeyPair createEphemeralKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // ECDH in agree only works when both keys are on the same curve, so the peer must also use
        // secp256r1.
        generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
        return new EphemeralKeyPair(generator.generateKeyPair());
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Every variable field is length-prefixed, so field boundaries can't shift: nonces "ab","c"
     * and "a","bc" hash differently. A null part and an empty part both encode as length 0.
     */
    public static byte[] transcript(byte[] clientNonce, byte[] serverNonce,
                                    byte[] clientPublic, byte[] serverPublic,
                                    boolean engineIdConfigured, int engineId, byte[] expectedUserId) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writePart(out, "mib-browser-enterprise-tcp-v1".getBytes(StandardCharsets.UTF_8));
        writePart(out, clientNonce);
        writePart(out, serverNonce);
        writePart(out, clientPublic);
        writePart(out, serverPublic);
        // The flag and the engine ID have fixed widths (1 byte, and 4 bytes big-endian), so they
        // need no prefix; engineId is written even when the flag is false.
        out.writeBoolean(engineIdConfigured);
        out.writeInt(engineId);
        writePart(out, expectedUserId);
        out.flush();
        return MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray());
    }

    /**
     * The shared secret and salt first give a root key, and the transcript then splits that root
     * into two keys by label, so any change to a transcript field changes both keys.
     */
    public static SessionKeys createSessionKeys(byte[] shared, byte[] transcript, byte[] salt) throws Exception {
        byte[] transportRoot = hkdf(shared, salt, "transport", 32);
        byte[] authenticationKey = hkdf(transportRoot, transcript, "authentication", 32);
        byte[] sessionKey = hkdf(transportRoot, transcript, "session", 32);
        // Only the intermediate root is zeroed here; the shared secret and the returned keys are
        // left for the caller to clear.
        Arrays.fill(transportRoot, (byte) 0);
        return new SessionKeys(authenticationKey, sessionKey);
    }

    public static byte[] clientProof(byte[] authenticationKey, byte[] transcript) throws Exception {
        // The role label makes the two proofs differ even over the same transcript, so a client
        // proof can't pass as a server proof.
        return hmac(authenticationKey, concatenate("client".getBytes(StandardCharsets.UTF_8), transcript));
    }

    public static byte[] serverProof(byte[] authenticationKey, byte[] transcript, byte[] clientProof) throws Exception {
        // Including the received client proof ties the server's reply to that exact proof.
        return hmac(authenticationKey, concatenate("server".getBytes(StandardCharsets.UTF_8), transcript, clientProof));
    }

    public static EncryptedPayload encrypt(byte[] sessionKey, byte[] plaintext, byte[] aad) throws Exception {
        // A fresh 12-byte random nonce is used for every call, because GCM must never reuse a
        // nonce under the same key.
        byte[] nonce = randomBytes(12);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new GCMParameterSpec(128, nonce));
        if (aad != null) {
            cipher.updateAAD(aad);
        }
        // doFinal appends a 16-byte tag, so a 10-byte plaintext yields 26 bytes of ciphertext.
        return new EncryptedPayload(nonce, cipher.doFinal(plaintext));
    }

    public static byte[] decrypt(byte[] sessionKey, byte[] nonce, byte[] ciphertext, byte[] aad) throws Exception {
        // Ciphertext longer than 1048576 bytes is refused before any cipher work begins.
        if (nonce == null || nonce.length != 12 || ciphertext == null || ciphertext.length > 1048576) {
            throw new IllegalArgumentException("Invalid encrypted payload");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new GCMParameterSpec(128, nonce));
        if (aad != null) {
            cipher.updateAAD(aad);
        }
        // Throws AEADBadTagException if the key, nonce, AAD or ciphertext differ from what encrypt
        // used; the AAD must match exactly, or be null on both sides.
        return cipher.doFinal(ciphertext);
    }

    // Six bytes of associated data: the first byte, the int in big-endian order, the last byte.
    public static byte[] aad(byte command, int nonce, byte version) {
        // For example, aad((byte)1, 0x01020304, (byte)2) gives {1, 1, 2, 3, 4, 2}.
        return new byte[]{
                command,
                (byte)(nonce >>> 24),
                (byte)(nonce >>> 16),
                (byte)(nonce >>> 8),
                (byte)nonce,
                version
        };
    }

    public static boolean equals(byte[] a, byte[] b) {
        // Returns false if either argument is null, even when both are; matching contents are
        // compared without exiting at the first differing byte.
        return a != null && b != null && java.security.MessageDigest.isEqual(a, b);
    }

    // HMAC-SHA256 extract-and-expand; a missing or empty salt is replaced by 32 zero bytes.
    private static byte[] hkdf(byte[] input, byte[] salt, String info, int length) throws Exception {
        byte[] actualSalt = salt == null || salt.length == 0 ? new byte[32] : salt;
        byte[] prk = hmac(actualSalt, input);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] t = new byte[0];
        int counter = 1;
        // Each expand block is HMAC(prk, previous block | info | counter), starting from an empty
        // block; 32 bytes need one block, while 40 would need two blocks cut to 40.
        while (output.size() < length) {
            t = hmac(prk, concatenate(t, info.getBytes(StandardCharsets.UTF_8), new byte[]{(byte)counter++}));
            output.write(t);
        }
        byte[] bytes = output.toByteArray();
        Arrays.fill(prk, (byte) 0);
        return Arrays.copyOf(bytes, length);
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static byte[] concatenate(byte[]... values) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Null values are skipped, so concatenate(null, x) returns the same bytes as x.
        for (byte[] value : values) {
            if (value != null) {
                output.write(value);
            }
        }
        return output.toByteArray();
    }

    // Length-prefixed part; null is written as an empty part.
    private static void writePart(DataOutputStream out, byte[] data) throws Exception {
        out.writeInt(data == null ? 0 : data.length);
        if (data != null) {
            out.write(data);
        }
    }
}
