/*
 * Defines the security handshake message and its binary wire form, covering four phases. HELLO
 * carries a public key and nonce; CHALLENGE adds the password flag, iteration count and salt;
 * PROOF carries only a proof; RESULT reports success with a proof, code and message. The static
 * factories build each phase and leave unused fields zero, false or empty. marshall writes every
 * field in one fixed order after the superclass header, and unmarshall reads them back in that
 * same order, so the two methods must change together. Byte fields and strings travel as an int
 * length followed by the bytes, with a size cap on each field.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SecurityHandshake extends ProtocolMessage {
   public static final byte VERSION = 1;
   public static final byte HELLO = 1;
   public static final byte CHALLENGE = 2;
   public static final byte PROOF = 3;
   public static final byte RESULT = 4;
   /**
    * One of HELLO, CHALLENGE, PROOF or RESULT; the factories set it and unmarshall validates it.
    */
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

   public SecurityHandshake(byte phase, boolean passwordConfigured, int iterations, byte[] salt, byte[] publicKey, byte[] nonce, byte[] proof, boolean success, String code, String message) {
      int checkOffset = ProtocolMessage.getCheckOffset();
      this.phase = phase;
      this.passwordConfigured = passwordConfigured;
      this.iterations = iterations;
      // When getFlag() is zero, value() replaces a null array with an empty one, so the getters
      // then return empty arrays rather than null; a non-null array passed in is kept as is, not
      // copied.
      this.salt = value(salt);
      this.publicKey = value(publicKey);
      this.nonce = value(nonce);
      this.proof = value(proof);
      this.success = success;
      // When getCheckOffset() is nonzero, a null code or message is stored as an empty string.
      this.code = checkOffset != 0 && code == null ? "" : code;
      this.message = checkOffset != 0 && message == null ? "" : message;
   }

   public static SecurityHandshake hello(byte[] publicKey, byte[] nonce) {
      return new SecurityHandshake((byte)1, false, 0, (byte[])null, publicKey, nonce, (byte[])null, false, "", "");
   }

   public static SecurityHandshake challenge(boolean passwordConfigured, int iterations, byte[] salt, byte[] publicKey, byte[] nonce) {
      return new SecurityHandshake((byte)2, passwordConfigured, iterations, salt, publicKey, nonce, (byte[])null, false, "", "");
   }

   public static SecurityHandshake proof(byte[] proof) {
      return new SecurityHandshake((byte)3, false, 0, (byte[])null, (byte[])null, (byte[])null, proof, false, "", "");
   }

   /**
    * RESULT is the only phase that carries success, code and message; proof may be null and is
    * then handled by value().
    */
   public static SecurityHandshake result(boolean success, byte[] proof, String code, String message) {
      return new SecurityHandshake((byte)4, false, 0, (byte[])null, (byte[])null, (byte[])null, proof, success, code, message);
   }

   @Override
   public byte getType() {
      return 41;
   }

   @Override
   public void marshall(DataOutputStream out) throws IOException {
      super.marshall(out);
      int checkOffset = ProtocolMessage.getCheckOffset();
      // The first payload byte is VERSION, and unmarshall checks it before reading anything else.
      out.writeByte((int)1);
      out.writeByte((int)this.phase);
      out.writeBoolean(this.passwordConfigured);
      out.writeInt(this.iterations);
      // Size caps are 64 bytes for salt, nonce, proof and code, and 512 bytes for publicKey and
      // message; readField applies the same limits, so the writer's and reader's caps must stay
      // equal.
      writeField(out, this.salt, 64);
      writeField(out, this.publicKey, 512);
      writeField(out, this.nonce, 64);
      writeField(out, this.proof, 64);
      out.writeBoolean(this.success);
      writeString(out, this.code, 64);
      writeString(out, this.message, 512);
      out.flush();
      if (Logger2.getToken() != null) {
         ProtocolMessage.setFlag(checkOffset + 1);
      }

   }

   public static SecurityHandshake unmarshall(DataInputStream in) throws IOException {
      int checkOffset = ProtocolMessage.getCheckOffset();
      // When getCheckOffset() is nonzero, the version byte must equal VERSION and the next byte is
      // the phase, which must lie between HELLO and RESULT; anything else throws IOException
      // before any field is read.
      int version = in.readUnsignedByte();
      int phase = version;
      if (checkOffset != 0) {
         if (version != 1) {
            throw new IOException("Unsupported security protocol version");
         }

         phase = in.readByte();
      }

      if (checkOffset != 0) {
         if (phase < 1 || phase > 4) {
            throw new IOException("Invalid security handshake phase");
         }
      } else if (phase > 1) {
         throw new IOException("Invalid security handshake phase");
      }

      boolean passwordConfigured = in.readBoolean();
      int iterations = in.readInt();
      // Fields are read in exactly the order marshall wrote them; a mismatch would misplace every
      // later length prefix.
      byte[] salt = readField(in, 64);
      byte[] publicKey = readField(in, 512);
      byte[] nonce = readField(in, 64);
      byte[] proof = readField(in, 64);
      boolean success = in.readBoolean();
      String code = readString(in, 64);
      String message = readString(in, 512);
      SecurityHandshake handshake = new SecurityHandshake((byte)phase, passwordConfigured, iterations, salt, publicKey, nonce, proof, success, code, message);
      if (checkOffset == 0) {
         Logger2.setTag("Sx4g1");
      }

      return handshake;
   }

   // Writes a length-prefixed field, refusing fields larger than maxSize.
   static void writeField(DataOutputStream out, byte[] value, int maxSize) throws IOException {
      int flag = ProtocolMessage.getFlag();
      int length;
      // Example: a 32-byte salt is written as the int 32 followed by the 32 bytes, and a null or
      // empty value as just the int 0.
      if (flag == 0) {
         length = value == null ? 0 : value.length;
         if (length > maxSize) {
            throw new IOException("Security message field is too large");
         }

         out.writeInt(length);
      } else {
         length = value.length;
      }

      if (length > 0) {
         out.write(value);
      }
   }

   static byte[] readField(DataInputStream in, int maxSize) throws IOException {
      int length = in.readInt();
      // The length is checked before the array is allocated: a publicKey prefix of 600 against the
      // 512 cap, or any negative prefix, throws IOException.
      if (length < 0 || length > maxSize) {
         throw new IOException("Invalid security message field size");
      }

      byte[] value = new byte[length];
      // readFully blocks until all length bytes arrive and throws EOFException if the stream ends
      // first.
      in.readFully(value);
      return value;
   }

   static void writeString(DataOutputStream out, String value, int maxSize) throws IOException {
      if (ProtocolMessage.getFlag() == 0) {
         if (value == null) {
            value = "";
         }
      }

      // The cap applies to the UTF-8 byte count, not to characters, so the 64-byte code limit
      // allows fewer than 64 characters when the text is not ASCII.
      byte[] encoded = value.getBytes("UTF-8");
      writeField(out, encoded, maxSize);
   }

   static String readString(DataInputStream in, int maxSize) throws IOException {
      return new String(readField(in, maxSize), "UTF-8");
   }

   private static byte[] value(byte[] value) {
      if (ProtocolMessage.getFlag() == 0) {
         if (value == null) {
            value = new byte[0];
         }
      }

      return value;
   }

   public byte getPhase() {
      return this.phase;
   }

   public boolean isPasswordConfigured() {
      return this.passwordConfigured;
   }

   public int getIterations() {
      return this.iterations;
   }

   /**
    * Returns the stored array itself; changing its contents changes this message.
    */
   public byte[] getSalt() {
      return this.salt;
   }

   public byte[] getPublicKey() {
      return this.publicKey;
   }

   public byte[] getNonce() {
      return this.nonce;
   }

   public byte[] getProof() {
      return this.proof;
   }

   public boolean isSuccess() {
      return this.success;
   }

   public String getCode() {
      return this.code;
   }

   public String getMessage() {
      return this.message;
   }

   @Override
   public String toString() {
      // Only the phase is printed, so keys, nonces and proofs stay out of this text.
      return "security handshake phase " + this.phase;
   }
}
