/*
 * Defines message type 41, which carries one phase of a four-step handshake: hello, challenge,
 * proof and result. Each static factory fills only the fields its phase uses and leaves the rest
 * empty, zero or false. marshall writes the superclass header, then a version byte, the phase and
 * every field in a fixed order, whatever the phase. unmarshall starts reading at the version byte
 * and reads the same order back. It rejects an unknown version, a phase outside 1 to 4, and any
 * length-prefixed field longer than its cap.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HandshakeMessage extends Message {
    /**
     * unmarshall rejects any other value, so changing this breaks exchanges with peers that still
     * send the old version.
     */
    public static final byte VERSION = 1;
    /**
     * unmarshall accepts only the range HELLO..RESULT, so a new phase code must also widen the
     * check there.
     */
    public static final byte HELLO = 1;
    public static final byte CHALLENGE = 2;
    public static final byte PROOF = 3;
    public static final byte RESULT = 4;

    private final byte phase;
    private final boolean passwordConfigured;
    private final int iterations;
    private final byte[] salt;
    private final byte[] publicKey;
    private final byte[] nonce;
    private final byte[] proof;
    private final boolean success;
    private final String code;
    private final String message;

    /**
     * Null arrays become empty arrays and null strings become "", so getters never return null.
     * Non-null arrays are kept by reference, not copied.
     */
    public HandshakeMessage(
        byte phase,
        boolean passwordConfigured,
        int iterations,
        byte[] salt,
        byte[] publicKey,
        byte[] nonce,
        byte[] proof,
        boolean success,
        String code,
        String message) {
        this.phase = phase;
        this.passwordConfigured = passwordConfigured;
        this.iterations = iterations;
        this.salt = value(salt);
        this.publicKey = value(publicKey);
        this.nonce = value(nonce);
        this.proof = value(proof);
        this.success = success;
        this.code = code == null ? "" : code;
        this.message = message == null ? "" : message;
    }

    public static HandshakeMessage hello(byte[] publicKey, byte[] nonce) {
        return new HandshakeMessage(HELLO, false, 0, null, publicKey, nonce, null, false, "", "");
    }

    public static HandshakeMessage challenge(
        boolean passwordConfigured,
        int iterations,
        byte[] salt,
        byte[] publicKey,
        byte[] nonce) {
        return new HandshakeMessage(CHALLENGE, passwordConfigured, iterations, salt, publicKey, nonce, null, false,
            "", "");
    }

    public static HandshakeMessage proof(byte[] proof) {
        return new HandshakeMessage(PROOF, false, 0, null, null, null, proof, false, "", "");
    }

    /**
     * A result can carry its own proof alongside the success flag, code and text.
     */
    public static HandshakeMessage result(boolean success, byte[] proof, String code, String message) {
        return new HandshakeMessage(RESULT, false, 0, null, null, null, proof, success, code, message);
    }

    @Override
    public byte getType() {
        return 41;
    }

    @Override
    public void marshall(DataOutputStream dos) throws IOException {
        // The superclass part is written first so that its header comes before the version byte.
        super.marshall(dos);
        dos.writeByte(VERSION);
        dos.writeByte(phase);
        dos.writeBoolean(passwordConfigured);
        // Unused fields are still written, so that every phase has the same layout and unmarshall
        // can read them without branching.
        dos.writeInt(iterations);
        // The caps are 64 bytes for salt, nonce and proof and 512 for the public key. They must
        // equal the limits used in unmarshall, or the reader rejects what this side writes.
        writeBytes(dos, salt, 64);
        writeBytes(dos, publicKey, 512);
        writeBytes(dos, nonce, 64);
        writeBytes(dos, proof, 64);
        dos.writeBoolean(success);
        writeString(dos, code, 64);
        writeString(dos, message, 512);
        dos.flush();
    }

    public static HandshakeMessage unmarshall(DataInputStream dis) throws IOException {
        // This is an unsigned read, so the version is compared as a value from 0 to 255.
        int version = dis.readUnsignedByte();
        if (version != VERSION) {
            throw toIoException(new IOException("Unsupported security protocol version"));
        }
        // readByte is signed, so a byte of 0x80 or above arrives negative and fails the range
        // check.
        int phase = dis.readByte();
        if (phase < HELLO || phase > RESULT) {
            throw toIoException(new IOException("Invalid security handshake phase"));
        }
        boolean passwordConfigured = dis.readBoolean();
        int iterations = dis.readInt();
        byte[] salt = readBytes(dis, 64);
        byte[] publicKey = readBytes(dis, 512);
        byte[] nonce = readBytes(dis, 64);
        byte[] proof = readBytes(dis, 64);
        boolean success = dis.readBoolean();
        String code = readString(dis, 64);
        String message = readString(dis, 512);
        return new HandshakeMessage(
            (byte)phase,
            passwordConfigured,
            iterations,
            salt,
            publicKey,
            nonce,
            proof,
            success,
            code,
            message);
    }

    /**
     * A 32-byte salt is written as int 32 followed by 32 bytes, and null is written as int 0
     * alone. An oversize field throws before anything is written, so no partial field reaches the
     * stream.
     */
    static void writeBytes(DataOutputStream dos, byte[] value, int maxLength) throws IOException {
        int length = value == null ? 0 : value.length;
        if (length > maxLength) {
            throw toIoException(new IOException("Security message field is too large"));
        }
        dos.writeInt(length);
        if (length > 0) {
            dos.write(value);
        }
    }

    static byte[] readBytes(DataInputStream dis, int maxLength) throws IOException {
        int length = dis.readInt();
        // Checking the length before allocating keeps a corrupt length from creating an array
        // larger than maxLength. readFully throws EOFException if the stream ends first.
        if (length < 0 || length > maxLength) {
            throw toIoException(new IOException("Invalid security message field size"));
        }
        byte[] value = new byte[length];
        dis.readFully(value);
        return value;
    }

    /**
     * The cap counts UTF-8 bytes, not characters. A 40-character code made of two-byte characters
     * encodes to 80 bytes and exceeds the 64 limit.
     */
    static void writeString(DataOutputStream dos, String value, int maxLength) throws IOException {
        if (value == null) {
            value = "";
        }
        writeBytes(dos, value.getBytes("UTF-8"), maxLength);
    }

    static String readString(DataInputStream dis, int maxLength) throws IOException {
        return new String(readBytes(dis, maxLength), "UTF-8");
    }

    private static byte[] value(byte[] value) {
        return value == null ? new byte[0] : value;
    }

    public byte getPhase() {
        return phase;
    }

    public boolean isPasswordConfigured() {
        return passwordConfigured;
    }

    public int getIterations() {
        return iterations;
    }

    /**
     * The internal array is returned directly, so a caller that writes to it changes this message.
     */
    public byte[] getSalt() {
        return salt;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte[] getProof() {
        return proof;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "security handshake phase " + phase;
    }

    private static IOException toIoException(IOException e) {
        return e;
    }
}
