/*
 * Carries one message of a four-phase security handshake (hello, challenge, proof, result) and
 * converts it to and from a binary stream. The factory methods fill only the fields their phase
 * uses. The constructor turns null arrays and strings into empty ones, so every message has the
 * same field layout on the wire. marshall writes the version byte, the phase, then every field in
 * a fixed order with length prefixes and per-field size caps. unmarshall reads them back in the
 * same order and rejects an unknown version, a phase outside 1 to 4, or any field length above its
 * cap.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SecurityHandshake
    extends Message {
  /**
   * unmarshall rejects any stream whose first byte differs from this value.
   */
  public static final byte VERSION = 1;
  /**
   * Phase codes in handshake order; unmarshall accepts only values from HELLO to RESULT, so the
   * codes must stay contiguous.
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

  public SecurityHandshake(byte phase, boolean passwordConfigured, int iterations,
                           byte[] salt, byte[] publicKey, byte[] nonce, byte[] proof,
                           boolean success, String code, String message) {
    this.phase = phase;
    this.passwordConfigured = passwordConfigured;
    this.iterations = iterations;
    // Arrays are stored without copying, so the getters return these same arrays and a caller's
    // changes to them show up in the message.
    this.salt = value(salt);
    this.publicKey = value(publicKey);
    this.nonce = value(nonce);
    this.proof = value(proof);
    this.success = success;
    this.code = code != null ? code : "";
    this.message = message != null ? message : "";
  }

  /**
   * Only the public key and the client nonce are set; the other fields stay zero, false or empty
   * but are still written on the wire.
   */
  public static SecurityHandshake hello(byte[] publicKey, byte[] clientNonce) {
    return new SecurityHandshake(HELLO, false, 0, null, publicKey, clientNonce, null,
                                 false, "", "");
  }

  public static SecurityHandshake challenge(boolean passwordConfigured, int iterations,
                                            byte[] salt, byte[] serverPublicKey,
                                            byte[] serverNonce) {
    return new SecurityHandshake(CHALLENGE, passwordConfigured, iterations, salt,
                                 serverPublicKey, serverNonce, null, false, "", "");
  }

  public static SecurityHandshake proof(byte[] proof) {
    return new SecurityHandshake(PROOF, false, 0, null, null, null, proof,
                                 false, "", "");
  }

  public static SecurityHandshake result(boolean success, byte[] proof, String code,
                                         String message) {
    return new SecurityHandshake(RESULT, false, 0, null, null, null, proof,
                                 success, code, message);
  }

  @Override
  public byte getType() {
    return 41;
  }

  @Override
  public void marshall(DataOutputStream output) throws IOException {
    // The base class output comes first; unmarshall starts reading at the version byte, so it does
    // not read what super.marshall writes.
    super.marshall(output);
    output.writeByte(VERSION);
    output.writeByte(phase);
    output.writeBoolean(passwordConfigured);
    output.writeInt(iterations);
    // Each field is a 4-byte length followed by the bytes, so a 16-byte salt takes 20 bytes and an
    // empty one takes 4. An oversized field throws after the earlier fields have already been
    // written.
    writeBytesField(output, salt, 64);
    writeBytesField(output, publicKey, 512);
    writeBytesField(output, nonce, 64);
    writeBytesField(output, proof, 64);
    output.writeBoolean(success);
    writeStringField(output, code, 64);
    writeStringField(output, message, 512);
    // Flushes so any buffered bytes reach the underlying stream before marshall returns.
    output.flush();
  }

  public static SecurityHandshake unmarshall(DataInputStream input) throws IOException {
    int version = input.readUnsignedByte();
    if (version != VERSION) {
      throw new IOException("Unsupported security protocol version");
    }
    // readByte is signed, so a byte above 127 becomes negative and fails the range check, as do 0
    // and 5.
    int phase = input.readByte();
    if (phase < HELLO || phase > RESULT) {
      throw new IOException("Invalid security handshake phase");
    }
    boolean configured = input.readBoolean();
    int iterations = input.readInt();
    byte[] salt = readBytesField(input, 64);
    byte[] publicKey = readBytesField(input, 512);
    byte[] nonce = readBytesField(input, 64);
    byte[] proof = readBytesField(input, 64);
    boolean success = input.readBoolean();
    String code = readStringField(input, 64);
    String message = readStringField(input, 512);
    return new SecurityHandshake((byte) phase, configured, iterations, salt, publicKey,
                                 nonce, proof, success, code, message);
  }

  static void writeBytesField(DataOutputStream output, byte[] value, int maxLength) throws IOException {
    int length = value == null ? 0 : value.length;
    // The cap is checked before anything is written for this field.
    if (length > maxLength) {
      throw new IOException("Security message field is too large");
    }
    output.writeInt(length);
    if (length > 0) {
      output.write(value);
    }
  }

  static byte[] readBytesField(DataInputStream input, int maxLength) throws IOException {
    int length = input.readInt();
    // The length is checked before allocating, so a corrupt prefix such as -1 or 100000 fails here
    // instead of creating a large array; readFully throws EOFException if the stream ends early.
    if (length < 0 || length > maxLength) {
      throw new IOException("Invalid security message field size");
    }
    byte[] value = new byte[length];
    input.readFully(value);
    return value;
  }

  /**
   * The cap counts UTF-8 bytes, not characters: a 64-byte code holds 64 ASCII characters but only
   * 32 two-byte characters such as 'é'.
   */
  static void writeStringField(DataOutputStream output, String value, int maxLength) throws IOException {
    String safe = value != null ? value : "";
    writeBytesField(output, safe.getBytes("UTF-8"), maxLength);
  }

  static String readStringField(DataInputStream input, int maxLength) throws IOException {
    return new String(readBytesField(input, maxLength), "UTF-8");
  }

  private static byte[] value(byte[] value) {
    return value != null ? value : new byte[0];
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
}
