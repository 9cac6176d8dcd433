/*
 * Supplies the primitives of a key-agreement handshake and the record encryption that follows it.
 * A caller makes a P-256 ephemeral key and nonces, hashes the exchanged values into a transcript,
 * derives authentication and session keys from the ECDH secret, and exchanges HMAC proofs. It then
 * seals records with AES-GCM, whose associated data ties in a type, sequence and mode. One shared
 * SecureRandom supplies every nonce and key.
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
    private static final SecureRandom RANDOM = new SecureRandom();

    private SecureChannelCrypto() {}

    public static EphemeralKeyPair createEphemeralKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
        return new EphemeralKeyPair(generator.generateKeyPair());
    }

    public static byte[] randomBytes(int size) {
        byte[] result = new byte[size];
        RANDOM.nextBytes(result);
        return result;
    }

    /**
     * Every byte-array part is length-prefixed, so moving bytes between adjacent fields changes
     * the digest; the 32-byte SHA-256 result is what the key derivation and proofs bind to.
     */
    public static byte[] transcript(byte[] clientNonce, byte[] serverNonce, byte[] clientPublic,
                                    byte[] serverPublic, boolean authRequired, int errorKind,
                                    byte[] detail) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        writePart(out, "mib-browser-enterprise-tcp-v1".getBytes(StandardCharsets.UTF_8));
        writePart(out, clientNonce);
        writePart(out, serverNonce);
        writePart(out, clientPublic);
        writePart(out, serverPublic);
        out.writeBoolean(authRequired);
        out.writeInt(errorKind);
        writePart(out, detail);
        out.flush();
        return MessageDigest.getInstance("SHA-256").digest(buffer.toByteArray());
    }

    public static SessionKeys createSessionKeys(byte[] sharedSecret, byte[] salt, byte[] transcript)
            throws Exception {
        // The transcript salts extraction from the shared secret, so both sides get the same base
        // key only if they hashed identical handshake values; the caller's salt then separates the
        // two 32-byte keys by label.
        byte[] baseKey = hkdf(sharedSecret, transcript, "transport", 32);
        byte[] authKey = hkdf(baseKey, salt, "authentication", 32);
        byte[] sessionKey = hkdf(baseKey, salt, "session", 32);
        // The intermediate key is wiped once both outputs exist; only authKey and sessionKey leave
        // this method.
        Arrays.fill(baseKey, (byte) 0);
        return new SessionKeys(authKey, sessionKey);
    }

    public static byte[] clientProof(byte[] authKey, byte[] transcript) throws Exception {
        // The "client" and "server" prefixes keep the two proofs distinct under one key.
        return hmac(authKey, concatenate("client".getBytes(StandardCharsets.UTF_8), transcript));
    }

    public static byte[] serverProof(byte[] authKey, byte[] transcript, byte[] clientProof)
            throws Exception {
        // Including the client proof makes the server's reply depend on the exact proof it
        // received.
        return hmac(authKey, concatenate("server".getBytes(StandardCharsets.UTF_8),
                transcript, clientProof));
    }

    public static EncryptedPayload encrypt(byte[] key, byte[] plaintext, byte[] aad) throws Exception {
        // A fresh random 12-byte nonce per call; it must travel with the ciphertext, since decrypt
        // needs it.
        byte[] nonce = randomBytes(12);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, nonce));
        if (aad != null) {
            cipher.updateAAD(aad);
        }
        // doFinal appends the 128-bit tag to the ciphertext.
        return new EncryptedPayload(nonce, cipher.doFinal(plaintext));
    }

    public static byte[] decrypt(byte[] key, byte[] nonce, byte[] ciphertext, byte[] aad)
            throws Exception {
        // The 1 MiB cap counts the 16-byte tag as well, since the tag is part of the ciphertext
        // here.
        if (nonce == null || nonce.length != 12 || ciphertext == null || ciphertext.length > 1024 * 1024) {
            throw new IllegalArgumentException("Invalid encrypted payload");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, nonce));
        if (aad != null) {
            cipher.updateAAD(aad);
        }
        // Throws if the tag, nonce, key or associated data differ from what encrypt used.
        return cipher.doFinal(ciphertext);
    }

    /**
     * Six bytes: type, big-endian sequence, mode; for example sequence 258 yields 0, 0, 1, 2 in
     * the middle four.
     */
    public static byte[] aad(byte type, int sequence, byte mode) {
        return new byte[] {
                type,
                (byte) (sequence >>> 24), (byte) (sequence >>> 16),
                (byte) (sequence >>> 8), (byte) sequence,
                mode
        };
    }

    public static boolean equals(byte[] left, byte[] right) {
        // Compares in time independent of where bytes differ; null on either side gives false,
        // even when both are null.
        return left != null && right != null && MessageDigest.isEqual(left, right);
    }

    private static byte[] hkdf(byte[] input, byte[] salt, String purpose, int length)
            throws Exception {
        // A null or empty salt falls back to a fixed 32-byte array so HMAC still gets a key.
        byte[] extractKey = salt == null || salt.length == 0 ? new byte[32] : salt;
        byte[] key = hmac(extractKey, input);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] block = new byte[0];
        int counter = 1;
        // Each round feeds the previous block, the label and a one-byte counter; with length 32
        // one HMAC-SHA256 block suffices and the loop runs once.
        while (output.size() < length) {
            block = hmac(key, concatenate(block, purpose.getBytes(StandardCharsets.UTF_8),
                    new byte[] {(byte) counter++}));
            output.write(block);
        }
        byte[] derived = output.toByteArray();
        Arrays.fill(key, (byte) 0);
        // Output beyond the requested length is trimmed away.
        return Arrays.copyOf(derived, length);
    }

    private static byte[] hmac(byte[] key, byte[] value) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(value);
    }

    private static byte[] concatenate(byte[]... values) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++) {
            // Null arguments are skipped, so concatenate(null, x) equals x.
            if (values[i] != null) {
                output.write(values[i]);
            }
        }
        return output.toByteArray();
    }

    private static void writePart(DataOutputStream out, byte[] value) throws Exception {
        // Null and empty arrays both encode as a four-byte zero length, so the transcript cannot
        // tell them apart.
        int length = value == null ? 0 : value.length;
        out.writeInt(length);
        if (value != null) {
            out.write(value);
        }
    }
}
